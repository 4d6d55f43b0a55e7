package decoding;

/**
 * Host of the hidden strings of ConfigEvents and Response2. The strings stay hidden: no decoding is done
 * here, and each call hands the encoded value back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeString(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeStringShifted(String encoded, char key, char seed, char length) {
        return encoded;
    }
}
