package analytics.model;

/**
 * Interface for encoded url
 */
public interface EncodedUrlCallback {
    /**
     * Receives the encoded url as its only argument.
     */
    void encodedUrl(String url);
}
