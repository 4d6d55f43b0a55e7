package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Output of an ASM GetInfo request.
 */
public class GetInfoOut {
    public List<AuthenticatorInfo> Authenticators = new ArrayList<>();
}
