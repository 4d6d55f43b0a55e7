/*
 * Null test that also treats qualifying strings as null, plus its negation.
 */
package app.util2;

import androidx.annotation.Nullable;

import app.text.StringUtils;

public class NullUtils {

    public static boolean isNull(@Nullable Object value) {
        if(value == null) {
            return true;
        }
        // Strings go to StringUtils.isNullOrEmpty; other non-null objects give false.
        if(value instanceof String) {
            return StringUtils.isNullOrEmpty((String)value);
        }
        return false;
    }

    public static boolean notNull(@Nullable Object value) {
        return !isNull(value);
    }
}
