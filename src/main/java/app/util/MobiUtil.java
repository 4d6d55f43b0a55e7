package app.util;

import android.text.TextUtils;

import java.util.List;

/**
 * List helpers for request parameters.
 */
public final class MobiUtil {

    private MobiUtil() {
    }

    /**
     * ["a", "b"] gives "a,b"; an empty list gives "".
     */
    public static String listToCSV(List<?> items) {
        return TextUtils.join(",", items);
    }
}
