package text;

import strings.ModMath;

/**
 * Static entry point only. Builder creation is left entirely to ModMath.newBuilder.
 */
public class StringBuilderHelper {
    public static StringBuilder newStringBuilder(String str) {
        return ModMath.newBuilder(str);
    }
}
