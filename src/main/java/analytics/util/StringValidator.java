package analytics.util;

import android.text.TextUtils;

import f.b.g0;

/**
 * Give some string validations
 */
public class StringValidator {
    @g0
    public static <T extends CharSequence> T checkStringNotEmpty(T value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
        return value;
    }
    @g0
    public static <T extends CharSequence> T checkStringNotEmpty(T value, Object unused) {
        return TextUtils.isEmpty(value) ? (T) "" : value;
    }
}
