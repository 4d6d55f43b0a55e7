package com.symerex.client.connect.core.media.constants;

/**
 * The kinds of media the player handles.
 */
public final class MediaConstants {

    private MediaConstants() {
    }

    /** How a stream is delivered. */
    public enum MEDIA_TRANSPORT {
        DASH,
        HLS5
    }

    /** What a stream is; the ordinals are those of MediaEventMappings. */
    public enum MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING
    }
}
