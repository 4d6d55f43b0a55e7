package app.sensor;

import android.os.Looper;

import app.util.math.arith.ModMath;
import strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runtime checks that fail with an {@link AssertionError}.
 */
public final class Assertions {
    private Assertions() {}

    public static int counterA = 91;
    public static int counterB = 2;
    public static int stateC = 0;
    public static int stateD = 1;
    public static int keyA() {
        return 62;
    }

    public static int zeroKey() {
        return 0;
    }

    public static void failFast() throws Throwable
    {
        boolean isTestingMode = ByteUtils.isTestingMode();
        int i = counterA;
        if ((stateD + i) * i % counterB != zeroKey()) {
            counterA = keyA();
            stateD = 7;
        }
        if (isTestingMode && isMainThread()) {
            // The message comes from a StringResolver method whose name is decoded first
            Method method = StringResolver.class.getMethod(
                    StringDecoder.decodeWithTwoChars("", '\u00e4', '\0'),
                    String.class, char.class, char.class, char.class);
            Object message;
            try {
                message = method.invoke(null, "", '\u0019', 'B', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            throw new AssertionError((String) message);
        }
    }


    public static void requireNonNull(Object obj, String paramString) {
        try {
            if (obj == null) {
                StringBuilder localStringBuilder = new StringBuilder();
                Method prefixMethod = StringResolver.class.getMethod(
                        StringDecoder.decodeWithThreeChars("", '\u00ff', 'W', '\u0001'),
                        String.class, char.class, char.class);
                Object prefix;
                try {
                    prefix = prefixMethod.invoke(null, "", '\u00c2', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                localStringBuilder.append((String) prefix);
                localStringBuilder.append(paramString);
                Method suffixMethod = StringResolver.class.getMethod(
                        StringDecoder.decodeWithTwoChars("", '\u00df', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object suffix;
                try {
                    suffix = suffixMethod.invoke(null, "", '\u00f6', '\u00cc', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                localStringBuilder.append((String) suffix);
                paramString = localStringBuilder.toString();
                AssertionError localAssertionError = new AssertionError(paramString);
                int i = keyA() + stateD;
                if (keyA() * i % counterB != stateC) {
                    int i2 = counterA;
                    if (ModMath.sumProductMod(stateD, i2, i2, counterB) != 0) {
                        counterA = keyA();
                        stateC = keyA();
                    }
                    counterA = 98;
                    stateC = keyA();
                }
                throw localAssertionError;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isMainThread()
    {
        int i = counterA;
        if ((stateD + i) * i % counterB != stateC) {
            counterA = keyA();
            stateC = keyA();
        }
        Looper localLooper1;
        Looper localLooper2;
        try
        {
            localLooper1 = Looper.myLooper();
            localLooper2 = Looper.getMainLooper();
        }
        catch (Exception localException)
        {
            throw localException;
        }
        if (localLooper1 == localLooper2) {
            int i2 = counterA;
            if ((stateD + i2) * i2 % counterB != stateC)
            {
                counterA = 63;
                stateC = keyA();
            }
            return true;
        }
        return false;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
