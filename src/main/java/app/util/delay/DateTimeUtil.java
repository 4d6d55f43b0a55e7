package app.util.delay;

/**
 * Clock helpers in the units the callers keep their timestamps in.
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** True once now is at or past timestampSecs + expiresInSecs. */
    public static boolean isExpired(long timestampSecs, long expiresInSecs) {
        return getCurrentTimeSeconds() >= timestampSecs + expiresInSecs;
    }
}
