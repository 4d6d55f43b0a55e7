package app.sensor;

import f.b.g0;

public class EncryptedPayload {
    @g0
    public final SdkConfig mode;

    @g0
    public final byte[] keyBytes;

    @g0
    public final byte[] ivBytes;

    @g0
    public final String keyId;

    @g0
    public final String label;

    /**
     * Creates a new instance.
     */
    public EncryptedPayload(@g0 SdkConfig mode, @g0 byte[] keyBytes,
            @g0 byte[] ivBytes, @g0 String keyId, @g0 String label) {
        this.mode = mode;
        this.keyBytes = keyBytes;
        this.ivBytes = ivBytes;
        this.keyId = keyId;
        this.label = label;
    }
}
