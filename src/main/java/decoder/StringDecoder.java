package decoder;

/**
 * Host of the guard and bridge code's hidden strings. The strings stay hidden: no decoding is
 * done here, and each call hands the encoded value back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char seed, char length) {
        return encoded;
    }

    public static String decodeShort(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeWithTwoKeys(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeWithThreeKeys(String encoded, char key, char seed, char length) {
        return encoded;
    }
}
