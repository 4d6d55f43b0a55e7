package strings;

/**
 * Host of the hidden strings of Assertions and SystemInfoProvider. The strings stay hidden: no decoding is done
 * here, and each call hands the encoded value back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeExtended(String encoded, char key, char seed, char length) {
        return encoded;
    }

    public static String decodeWithTwoChars(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeWithThreeChars(String encoded, char key, char seed, char length) {
        return encoded;
    }
}
