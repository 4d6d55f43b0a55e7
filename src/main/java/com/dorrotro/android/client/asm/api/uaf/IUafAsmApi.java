package com.dorrotro.android.client.asm.api.uaf;

import android.app.Activity;

/**
 * The UAF ASM API: a JSON ASMRequest in, a JSON ASMResponse out. origin names the calling app
 * (its package name).
 */
public interface IUafAsmApi {
    String process(String request, Activity activity, String origin);
}
