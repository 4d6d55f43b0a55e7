package com.dorrotro.android.client.asm.sdk;

/**
 * The protocol an ASM serves.
 */
public enum ProtocolType {
    UAF
}
