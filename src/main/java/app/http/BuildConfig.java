package app.http;

import decoder.StringDecoder;
import app.sensor.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BuildConfig {

    public static String APPLICATION_ID;

    public static String BUILD_TYPE;

    public static String FLAVOR;

    public static String VERSION_NAME;

    public static int dataOffsetA;

    public static int dataOffsetB;

    public static int dataOffsetC;

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 330;

    public static final Boolean TESTING_MODE;

    static {
        try {
            APPLICATION_ID = "";
            BUILD_TYPE = "";
            FLAVOR = "";
            VERSION_NAME = "";
            dataOffsetA = 54;
            dataOffsetB = 1;
            // Each value is decoded by a static method of ReflectionHelper looked up under a decoded name.
            Method applicationIdDecoder = ReflectionHelper.class.getMethod(StringDecoder.decode("", 'h', '\362', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
            try {
                APPLICATION_ID = ((String)applicationIdDecoder.invoke(null, new Object[] {
                            APPLICATION_ID, Character.valueOf('_'), Character.valueOf('\n'), Character.valueOf('\u0001')
                        }));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method buildTypeDecoder = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\254', '%', '\u0003'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
            try {
                BUILD_TYPE = ((String)buildTypeDecoder.invoke(null, new Object[] {
                            BUILD_TYPE, Character.valueOf('\u001d'), Character.valueOf('\362'), Character.valueOf('\u0000')
                        }));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method flavorDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeShort("", 'n', '\u0004'), String.class, Character.TYPE, Character.TYPE);
            try {
                FLAVOR = ((String)flavorDecoder.invoke(null, new Object[] {
                            FLAVOR, Character.valueOf('\u0014'), Character.valueOf('\u0002')
                        }));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method versionNameDecoder = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\t', '\364', '\u0001'), String.class, Character.TYPE, Character.TYPE, Character.TYPE);
            try {
                VERSION_NAME = ((String)versionNameDecoder.invoke(null, new Object[] {
                            VERSION_NAME, Character.valueOf('P'), Character.valueOf('\364'), Character.valueOf('\u0002')
                        }));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            TESTING_MODE = Boolean.valueOf(false);
            // Divides by zero on purpose; the exception is swallowed.
            int value = 5;
            try {
                while (true) {
                    value /= 0;
                }
            } catch (Exception e) {}
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int getDataOffsetD() {
        return 34;
    }

    public static int getDataOffsetE() {
        return 2;
    }

    // Throws any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
