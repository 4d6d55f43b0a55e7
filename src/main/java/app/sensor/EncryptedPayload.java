/*
 * Groups a mode, key and IV bytes, a key id and a label into one holder; each field is final and
 * set only by the constructor.
 */
package app.sensor;

import androidx.annotation.NonNull;

public class EncryptedPayload {
    @NonNull
    public final SdkConfig mode;

    @NonNull
    public final byte[] keyBytes;

    @NonNull
    public final byte[] ivBytes;

    @NonNull
    public final String keyId;

    @NonNull
    public final String label;

    /**
     * Creates a new instance.
     */
    public EncryptedPayload(@NonNull SdkConfig mode, @NonNull byte[] keyBytes,
            @NonNull byte[] ivBytes, @NonNull String keyId, @NonNull String label) {
        this.mode = mode;
        // Arrays are stored as given, not copied.
        this.keyBytes = keyBytes;
        this.ivBytes = ivBytes;
        this.keyId = keyId;
        this.label = label;
    }
}
