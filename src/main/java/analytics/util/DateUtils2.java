package analytics.util;

import android.content.Context;

import java.util.Date;

/**
 * Times of the analytics events.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    public static Date date(long timestamp) {
        return DeviceUtils2.date(timestamp);
    }

    /**
     * The device clock in epoch milliseconds.
     */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }
}
