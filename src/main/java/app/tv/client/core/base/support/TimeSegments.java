package app.tv.client.core.base.support;

/**
 * Checks on time segments given by start and end.
 */
public final class TimeSegments {

    private TimeSegments() {
    }

    /** Whether point lies in [start, end). */
    public static boolean pointWithinSegment(long point, long start, long end) {
        return point >= start && point < end;
    }
}
