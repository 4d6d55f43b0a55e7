package codec;

/**
 * Host of the hidden strings of StartCallback and InitCallback. The strings stay hidden: no decoding is done
 * here, and each call hands the encoded value back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char length) {
        return encoded;
    }
}
