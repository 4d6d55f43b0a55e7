package com.dorrotro.android.client.asm.sdk;

/**
 * Output of a matcher that proves user verification with a token (a UVT) for the kernel.
 */
public class UVTMatcherOutParams extends IMatcher.MatcherOutParams {
    private final byte[] uvt;

    public UVTMatcherOutParams(IMatcher.RESULT result, byte[] uvt) {
        super(result);
        this.uvt = uvt;
    }

    public byte[] getUVT() {
        return uvt;
    }
}
