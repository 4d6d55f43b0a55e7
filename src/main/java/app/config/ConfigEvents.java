package app.config;

import android.content.Intent;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import decoding.StringDecoder;

import app.sensor.ReflectionHelper;

public class ConfigEvents {
    public static final int CONFIG_UPDATE_FAILED = 0;
    public static final int CONFIG_UPDATE_SUCCEEDED = 1;
    public static final int CONFIG_EXCEEDED_TTL = 2;
    public static final int CONFIG_RESET_TTL = 3;
    // Check values rewritten by the integrity checks spread through this class.
    public static int opaqueIncrement;
    public static int opaqueModulus;
    public static int opaqueValue;
    public static int opaqueExpected;
    public static final Intent configUpdateFailed;
    public static final Intent configUpdateSucceeded;
    public static final Intent configExceededTTL;
    public static final Intent configResetTTL;
    public static final Intent intent;

    private final SparseArray<AtomicInteger> eventCounts = new SparseArray<>();

    public static int nextOpaqueValue() {
        return 72;
    }

    public static int opaqueRemainder() {
        return 0;
    }

    public void resetCount(int i) {
        opaqueValue = nextOpaqueValue();
        eventCounts.put(i, new AtomicInteger(0));
    }

    public void incrementEventCount(int i) {
        AtomicInteger atomicInteger = eventCounts.get(i);
        int value = opaqueValue;
        if ((opaqueIncrement + value) * value % opaqueModulus != opaqueExpected) {
            opaqueValue = 69;
            int expected = opaqueExpected = nextOpaqueValue();
            int updated = opaqueValue;
            if ((opaqueIncrement + updated) * updated % opaqueModulus != expected) {
                opaqueValue = 16;
                opaqueExpected = 49;
            }
        }
        if (atomicInteger != null) {
            atomicInteger.incrementAndGet();
        } else {
            eventCounts.put(i, new AtomicInteger(1));
        }
    }

    public int getCount(int i) {
        if ((nextOpaqueValue() + opaqueIncrement) * nextOpaqueValue() % opaqueModulus != opaqueRemainder()) {
            opaqueValue = nextOpaqueValue();
            opaqueExpected = nextOpaqueValue();
        }
        AtomicInteger count = eventCounts.get(i, new AtomicInteger(0));
        int value = opaqueValue;
        if ((opaqueIncrement + value) * value % opaqueModulus != opaqueExpected) {
            opaqueValue = 74;
            opaqueExpected = 37;
        }
        return count.get();
    }

    static {
        try {
            opaqueValue = 50;
            opaqueIncrement = 1;
            opaqueModulus = 2;

            // The decoder's method names and the decoded values are resolved via reflection.
            Method actionDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeString("", '\u00ed', '\u0005'), String.class, char.class, char.class);
            String action;
            try {
                action = (String) actionDecoder.invoke(null, "", '\u00b2', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            intent = new Intent(action);

            Method failedDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeString("", '\u00d9', '\u0005'), String.class, char.class, char.class);
            String failedKey;
            try {
                failedKey = (String) failedDecoder.invoke(null, "", '\u0081', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configUpdateFailed = new Intent(intent).putExtra(failedKey, 0);

            Intent succeededIntent = new Intent(intent);
            int value = opaqueValue;
            if ((opaqueIncrement + value) * value % opaqueModulus != opaqueExpected) {
                opaqueValue = 64;
                opaqueExpected = 72;
            }
            Method succeededDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeStringShifted("", '\u00c1', 'j', '\u0003'), String.class, char.class, char.class);
            String succeededKey;
            try {
                succeededKey = (String) succeededDecoder.invoke(null, "", '\u00b3', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configUpdateSucceeded = succeededIntent.putExtra(succeededKey, 1);

            Method exceededDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeString("", 'J', '\u0005'), String.class, char.class, char.class);
            String exceededKey;
            try {
                exceededKey = (String) exceededDecoder.invoke(null, "", '\u0017', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configExceededTTL = new Intent(intent).putExtra(exceededKey, 2);

            Method resetDecoder = ReflectionHelper.class.getMethod(StringDecoder.decodeString("", '\u0004', '\u0003'), String.class, char.class, char.class, char.class);
            String resetKey;
            try {
                resetKey = (String) resetDecoder.invoke(null, "", 'e', '\u00a7', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Intent resetIntent = new Intent(intent).putExtra(resetKey, 3);
            int current = opaqueValue;
            if ((opaqueIncrement + current) * current % opaqueModulus != 0) {
                opaqueValue = nextOpaqueValue();
                opaqueExpected = nextOpaqueValue();
            }
            configResetTTL = resetIntent;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
