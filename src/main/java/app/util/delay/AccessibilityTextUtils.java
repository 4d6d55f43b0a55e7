package app.util.delay;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks on texts and collections, and the joining of text parts for content
 * descriptions.
 */
public final class AccessibilityTextUtils {

    private AccessibilityTextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValid(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isValid(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isValid(Collection<?> items) {
        return !isEmpty(items);
    }

    public static boolean hasFirstItem(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Joins the non-empty parts with single spaces, e.g. ("Movie", null, "HD") gives "Movie HD".
     */
    public static String listToSpacedString(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            if (isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
