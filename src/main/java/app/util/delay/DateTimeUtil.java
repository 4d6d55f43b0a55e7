package app.util.delay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Clock readings and time arithmetic in seconds since the epoch.
 */
public final class DateTimeUtil {

    private static final long HALF_HOUR_SECONDS = 30 * 60;

    private DateTimeUtil() {
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(getCurrentTimeMillis());
    }

    /**
     * The device zone's offset from GMT now, e.g. "-05:00".
     */
    public static String getCurrentTimeZoneOffsetFromGMT() {
        return new SimpleDateFormat("XXX", Locale.US).format(new Date(getCurrentTimeMillis()));
    }

    /**
     * Seconds from now to the next full or half hour.
     */
    public static long getDelayToNextHalfHour() {
        long now = getCurrentTimeSeconds();
        return roundDownToHalfHourSeconds(now) + HALF_HOUR_SECONDS - now;
    }

    /**
     * Whole days from now to the given time in ms (negative once it has passed).
     */
    public static long getNumOfDaysFromNow(long timeMillis) {
        return TimeUnit.MILLISECONDS.toDays(timeMillis - getCurrentTimeMillis());
    }

    /**
     * True once expiresInSeconds have passed since timestampSeconds.
     */
    public static boolean isExpired(long timestampSeconds, long expiresInSeconds) {
        return getCurrentTimeSeconds() >= timestampSeconds + expiresInSeconds;
    }

    public static long roundDownToHalfHourSeconds(long timeSeconds) {
        return roundDownToNearestXMinutes(timeSeconds, 30);
    }

    public static long roundDownToNearestXMinutes(long timeSeconds, int minutes) {
        long step = minutes * 60L;
        return timeSeconds - timeSeconds % step;
    }
}
