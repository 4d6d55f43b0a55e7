/*
 * Shared string constants for analytics log messages; the class has a private constructor and
 * cannot be instantiated.
 */
package analytics.util;

public final class AnalyticsConstants {
    public static final String PAGE_NULL_POINTER_MESSAGE = "NullPointerException, returning PageUUID as null because the name of the page doesn't match any fetched page";
    public static final String ACTIVATION_ID_NULL = "Activation Id is null";
    public static final String TRACE_ID_NULL = "Trace Id is null";
    public static final String UUID_IS_NULL = "Uuid is null";
    /**
     * Single space returned by DeviceUtils2.throwErrorForToString as its placeholder result.
     */
    public static final String SPACE = " ";

    private AnalyticsConstants() {
    }
}
