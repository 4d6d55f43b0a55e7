package app.util.delay;

/**
 * Text checks used across the app.
 */
public final class AccessibilityTextUtils {
    private AccessibilityTextUtils() {
    }

    /** Null or "" is empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A string with something in it. */
    public static boolean isValid(String text) {
        return !isEmpty(text);
    }
}
