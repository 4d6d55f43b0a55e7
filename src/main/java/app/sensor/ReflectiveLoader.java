package app.sensor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import o.StringDecoder;

public final class ReflectiveLoader {
    public static final boolean enabled = false;
    public static int modulus = 2;
    public static final int none = -1;
    public static int seed = 9;
    public static int offset;
    public static final String emptyTag = "";
    public static final String emptyName = "";
    public static int remainder;
    public static String firstText;
    public static String secondText;

    static {
        try {
            secondText = "";
            offset = 1;
            firstText = "";
            // The name of the decoding method on StringCipher is itself decoded at runtime
            Method decodeFirst = StringCipher.class.getMethod(StringDecoder.decode("", '\u0010', '\u0003'),
                    String.class, char.class, char.class, char.class);
            Object first;
            try {
                first = decodeFirst.invoke(null, firstText, ')', '\u0086', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            firstText = (String) first;
            Method decodeSecond = StringCipher.class.getMethod(StringDecoder.decodeKeyed("",
                    '\u00ff', 'Y', '\u0002'),
                    String.class, char.class, char.class, char.class);
            Object second;
            try {
                second = decodeSecond.invoke(null, secondText, 'g', '<', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            secondText = (String) second;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int reseedValue() {
        return 68;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
