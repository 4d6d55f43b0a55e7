package text;

import common.text.ModMath;

/**
 * Static entry point only. Builder creation is left entirely to ModMath.stringBuilder.
 */
public class StringBuilderHelper {
    public static StringBuilder newStringBuilder(String str) {
        return ModMath.stringBuilder(str);
    }
}
