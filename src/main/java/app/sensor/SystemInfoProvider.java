package app.sensor;

import android.os.Build;

import androidx.annotation.NonNull;
import strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides the device's country, language, time zone and currency.
 */

public class SystemInfoProvider extends ResultProvider {

    @NonNull
    @Override
    public Reading handleRequest(@NonNull String[] fields) {
        try {
            if (fields.length < 1) {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00d9', '\u0004'),
                        String.class, char.class, char.class);
                String message;
                try {
                    message = (String) method.invoke(null, "", 'O', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return new EmptySource(message);
            }
            String field = fields[0];
            int index = -1;
            // Each key is matched against its decoded form.
            switch (field.hashCode()) {
            case 48: {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", '7', '\0'),
                        String.class, char.class, char.class);
                String expected;
                try {
                    expected = (String) method.invoke(null, "", '\u00ed', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (field.equals(expected)) {
                    index = 0;
                }
                break;
            }
            case 49: {
                Method method = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeExtended("", '\u009d', '\u008f', '\u0003'),
                        String.class, char.class, char.class);
                String expected;
                try {
                    expected = (String) method.invoke(null, "", '\u00c9', '\u0004');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (field.equals(expected)) {
                    index = 1;
                }
                break;
            }
            case 50: {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00a7', '\u0001'),
                        String.class, char.class, char.class);
                String expected;
                try {
                    expected = (String) method.invoke(null, "", 'w', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (field.equals(expected)) {
                    index = 2;
                }
                break;
            }
            case 51: {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", 'R', '\u0002'),
                        String.class, char.class, char.class);
                String expected;
                try {
                    expected = (String) method.invoke(null, "", 'K', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (field.equals(expected)) {
                    index = 3;
                }
                break;
            }
            default:
                break;
            }
            if (index == 0) {
                return createResult(Locale.getDefault().getCountry());
            }
            if (index == 1) {
                return createResult(Locale.getDefault().getLanguage());
            }
            if (index == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TimeZone zone = TimeZone.getDefault();
                    return createResult(zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT));
                } else {
                    return createResult(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT));
                }
            }
            if (index != 3) {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", '0', '\u0003'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) method.invoke(null, "", 'P', '\u0094', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return new EmptySource(message);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Currency currency = Currency.getInstance(Locale.getDefault());
                if (currency != null) {
                    return createResult(currency.getCurrencyCode());
                }
                // The allocation always fails, so the fallback result is built in the handler.
                while (true) {
                    try {
                        int[] guard = new int[-1];
                    } catch (Exception e) {
                        Method method = ReflectionHelper.class.getMethod(
                                StringDecoder.decode("", '\u00f4', '\0'), String.class, char.class, char.class);
                        String message;
                        try {
                            message = (String) method.invoke(null, "", '\u00ff', '\u0002');
                        } catch (InvocationTargetException e1) {
                            throw e1.getCause();
                        }
                        return new EmptySource(message);
                    }
                    int slot = stateSlot;
                    if ((offsetA + slot) * slot % modulusA != stateCheck) {
                        stateSlot = 25;
                        stateCheck = defaultState();
                    }
                }
            }
            Locale locale = Locale.getDefault();
            Currency currency = Currency.getInstance(locale);
            if (currency == null) {
                Method method = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u0017', '\u0004'),
                        String.class, char.class, char.class);
                String message;
                try {
                    message = (String) method.invoke(null, "", '\u00bd', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return new EmptySource(message);
            }
            return createResult(currency.getCurrencyCode());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int offsetA;

    public static String cachedNameC;

    public static String cachedNameA;

    public static String cachedNameB;

    public static int modulusA;

    public static String encodedKey;

    public static int stateSlot;

    public static int stateCheck;

    public static int defaultState() {
        return 90;
    }

    static {
        try {
            cachedNameA = "";
            modulusA = 2;
            cachedNameC = "";
            encodedKey = "";
            stateSlot = 34;
            offsetA = 1;
            cachedNameB = "";
            Method method = ReflectionHelper.class.getMethod(StringDecoder.decodeExtended("", '%', 'e', '\u0003'),
                    String.class, char.class, char.class);
            try {
                encodedKey = (String) method.invoke(null, encodedKey, '\u00be', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // State shuffling; it does not change the decoded values.
            int sum = defaultState() + offsetA;
            if (defaultState() * sum % modulusA != stateCheck) {
                stateSlot = defaultState();
                stateCheck = defaultState();
            }
            int slot = stateSlot;
            if ((offsetA + slot) * slot % modulusA != 0) {
                stateSlot = defaultState();
                stateCheck = 18;
            }
            Method methodA = ReflectionHelper.class.getMethod(StringDecoder.decode("", '.', '\u0001'),
                    String.class, char.class, char.class, char.class);
            try {
                cachedNameA = (String) methodA.invoke(null, cachedNameA, '\'', '\u00cf', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method methodB = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u0081', '\u0002'),
                    String.class, char.class, char.class);
            try {
                cachedNameB = (String) methodB.invoke(null, cachedNameB, '\u0005', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Method methodC = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\b', '\u0001'),
                    String.class, char.class, char.class);
            try {
                cachedNameC = (String) methodC.invoke(null, cachedNameC, 'k', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
