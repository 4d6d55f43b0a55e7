/*
 * Checks that strings are non-empty, either throwing IllegalArgumentException or substituting an
 * empty string.
 */
package analytics.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Give some string validations
 */
public class StringValidator {
    @NonNull
    public static <T extends CharSequence> T checkStringNotEmpty(T value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
        return value;
    }
    @NonNull
    public static <T extends CharSequence> T checkStringNotEmpty(T value, Object unused) {
        // The second argument is ignored; null or empty input returns "" instead of throwing.
        return TextUtils.isEmpty(value) ? (T) "" : value;
    }
}
