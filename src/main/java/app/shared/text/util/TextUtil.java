package app.shared.text.util;

/** Text helpers of the report sender. */
public final class TextUtil {

    private TextUtil() {
    }

    /** The two texts joined, first then second. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
