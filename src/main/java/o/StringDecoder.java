package o;

/**
 * Host of the hidden strings of ReflectiveLoader. The strings stay hidden: no decoding is done
 * here, and each call hands the encoded value back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char length) {
        return encoded;
    }

    public static String decodeKeyed(String encoded, char key, char seed, char length) {
        return encoded;
    }
}
