package app.bridge;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.StringDecoder;

import app.sensor.ReflectionHelper;
import app.sensor.CallbackHandler;
import net.payload.PayloadStore;

/** Bridge whose methods are exposed to JavaScript. */
public class JsBridge {

    @NonNull
    private final PayloadStore headerStore;

    @NonNull
    private final CallbackHandler callbackTarget;

    public static int seedA = 2;

    public static int seedB;

    public static int seedC = 1;

    public static int seedD = 48;

    public JsBridge(@NonNull PayloadStore headerStore, @NonNull CallbackHandler callbackTarget) {
        this.headerStore = headerStore;
        this.callbackTarget = callbackTarget;
    }

    public static int getSeedOne() {
        return 1;
    }

    public static int getSeedTwo() {
        return 2;
    }

    public static int getSeedZero() {
        return 0;
    }

    public static int getSeedSeventyThree() {
        return 73;
    }

    @JavascriptInterface
    public void clearCallback(String callbackId) throws Throwable {
        CallbackHandler target = callbackTarget;
        Method method = CallbackHandler.class.getMethod(StringDecoder.decode("", '\u00bf', '\u008a', '\u0003'), String.class);
        try {
            method.invoke(target, new Object[] {callbackId});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @JavascriptInterface
    public String getVersion() {
        try {
            // Updates the shared seeds; the outcome does not affect the result.
            int seed = seedD;
            if ((seedC + seed) * seed % getSeedTwo() != 0) {
                seedD = 97;
                seedB = 55;
            }
            int nextSeed = seedD;
            if ((seedC + nextSeed) * nextSeed % seedA != getSeedZero()) {
                seedD = getSeedSeventyThree();
                seedB = 66;
            }
            Method method = ReflectionHelper.class.getMethod(StringDecoder.decodeShort("", '|', '\0'), String.class, char.class, char.class);
            try {
                return ((String)method.invoke(null, new Object[] {"",
                                    Character.valueOf('\f'), Character.valueOf('\u0005')
                                }));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @JavascriptInterface
    public void pushMaxPayload(String... headers) {
        try {
            // Updates the shared seeds; the outcome does not affect the call.
            int seed = seedD;
            if ((seedC + seed) * seed % seedA != seedB) {
                seedD = getSeedSeventyThree();
                seedB = 69;
            }
            PayloadStore store = headerStore;
            int nextSeed = seedD;
            if ((seedC + nextSeed) * nextSeed % seedA != 0) {
                seedD = 66;
                seedB = 5;
            }
            store.storeMaxHeaders(headers);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @JavascriptInterface
    public void pushMinPayload(String... headers) {
        headerStore.storeMinHeaders(headers);
    }

    @JavascriptInterface
    @Nullable
    public String send(String... args) {
        try {
            // Updates the shared seeds; the outcome does not affect the result.
            int seed = seedD;
            if ((seedC + seed) * seed % getSeedTwo() != seedB) {
                seedD = 80;
                seedB = getSeedSeventyThree();
            }
            CallbackHandler target = callbackTarget;
            int nextSeed = seedD;
            if ((seedC + nextSeed) * nextSeed % seedA != seedB) {
                seedD = 0;
                seedB = getSeedSeventyThree();
            }
            Method method = CallbackHandler.class.getMethod(StringDecoder.decodeShort("", '\u00f6', '\u0002'), String[].class);
            try {
                return ((String)method.invoke(target, new Object[] {args}));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
