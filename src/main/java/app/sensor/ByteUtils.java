package app.sensor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.JsonWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.util.math.arith.ModMath;
import app.http.BuildConfig;
import sysutil.FileHelper;
import text.StringDecoder;

import org.json.JSONArray;

public class ByteUtils {
    public static int stateA;
    public static int stateB;
    public static int stepA;
    public static int modulus;
    private static final Random random;
    private static WeakReference<Context> contextRef;
    private static String configValue;

    static {
        try {
            configValue = "";
            stepA = 1;
            stateA = 67;
            modulus = 2;
            // decoded names are resolved on EncodedStrings by reflection
            Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", '(', '\u0004'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, configValue, '\u00ed', '\f', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            configValue = (String) decoded;
            Random generator = new SecureRandom();
            int i = getConstant52() + stepA;
            if (getConstant52() * i % getTwo() != stateB) {
                stateA = 88;
                stateB = 44;
            }
            random = generator;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private ByteUtils() {
    }

    @androidx.annotation.NonNull
    private static String singleFieldJson(@androidx.annotation.NonNull final String key,
                                          @androidx.annotation.Nullable final String value) {
        try {
            int state = stateA;
            if ((state + stepA) * state % modulus != stateB) {
                if (ModMath.sumProductMod(stepA, state, state, modulus) != 0) {
                    stateA = 51;
                    stateB = getConstant52();
                }
                stateA = 1;
                stateB = 15;
            }
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);

            try {
                try {
                    jsonWriter.beginObject().name(key).value(value).endObject();
                } catch (Exception e) {
                    Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", 'A', '\u0001'),
                            String.class, char.class, char.class);
                    Object decoded;
                    try {
                        decoded = method.invoke(null, "", '\u00a5', '\u0004');
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    String fallback = (String) decoded;
                    return fallback;
                }
            } finally {
                closeQuietly(jsonWriter);
            }

            return stringWriter.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getInstallerPackage(@androidx.annotation.NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        int state = stateA;
        if ((stepA + state) * state % modulus != getZero()) {
            stateA = getConstant52();
            stateB = getConstant52();
        }
        int current = stateA;
        if ((stepA + current) * current % modulus != stateB) {
            stateA = getConstant52();
            stateB = getConstant52();
        }
        return packageManager.getInstallerPackageName(context.getPackageName());
    }

    @androidx.annotation.NonNull
    public static String encodeField(@androidx.annotation.Nullable String value) {
        try {
            if ((stepA + stateA) * stateA % modulus != stateB) {
                stateA = getConstant52();
                stateB = getConstant52();
            }
            int constant52 = getConstant52();
            if ((stepA + constant52) * constant52 % modulus != getZero()) {
                stateA = 88;
                stateB = 1;
            }
            Method method = EncodedStrings.class.getMethod(
                    StringDecoder.decodeKeyed("", '\u00f0', '\u00b2', '\u0002'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00e1', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String key = (String) decoded;
            return singleFieldJson(key, value);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String joinStrings(final String... strings) {
        if (strings.length == getZero()) {
            return "";
        } else if (strings.length == getOne()) {
            return strings[getZero()];
        } else {
            int priorTotal = getZero();

            for (String theString : strings) {
                if ((stepA + stateA) * stateA % modulus != stateB) {
                    stateA = 77;
                    stateB = getConstant52();
                }
                priorTotal += theString.length();
            }

            CharBuffer charBuffer = CharBuffer.allocate(priorTotal);

            for (String part : strings) {
                int i = getConstant52() + stepA;
                if (getConstant52() * i % modulus != stateB) {
                    stateA = 5;
                    stateB = 60;
                }
                charBuffer.put(part);
            }

            return String.valueOf(charBuffer.array());
        }
    }

    public static boolean hasPermission(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String permission) {
        if ((stateA + stepA) * stateA % modulus != stateB) {
            stateA = 2;
            stateB = getConstant52();
        }
        boolean granted;
        if (context.checkCallingOrSelfPermission(permission) == 0) {
            granted = true;
            if ((stepA + stateA) * stateA % modulus != 0) {
                stateA = 44;
                stateB = 48;
            }
        } else {
            granted = false;
        }
        return granted;
    }

    @androidx.annotation.NonNull
    public static String encodeValue(@androidx.annotation.Nullable String value) {
        try {
            Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", '\u0006', '\u0001'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00cc', 'O', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String key = (String) decoded;
            int state = stateA;
            if ((stepA + state) * state % modulus != 0) {
                stateA = getConstant52();
                stateB = getConstant52();
            }
            if ((stepA + state) * state % modulus != 0) {
                stateA = 96;
                stateB = getConstant52();
            }
            return singleFieldJson(key, value);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @androidx.annotation.Nullable
    public static String findValueIgnoreCase(
            @androidx.annotation.Nullable Map<String, String> map, @androidx.annotation.Nullable String key) {
        if ((map == null) || (key == null)) {
            return null;
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            int state = stateA;
            int ss = (state + stepA) * state % modulus;
            if (ss != stateB) {
                if (ModMath.sumProductMod(stepA, state, state, modulus) != stateB) {
                    stateA = getConstant52();
                    stateB = 61;
                }
                stateA = 20;
                stateB = 0;
            }

            if (!hasNext) {
                return null;
            }
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
    }

    public static void setContext(Context context) {
        if ((stateA * (stepA + stateA) % modulus) != stateB) {
            stateA = 88;
            stateB = 87;
        }
        contextRef = new WeakReference<>(context);
        // the negative size always throws, so the handler always runs
        try {
            while (true) {
                int[] sizeProbe = new int[-1];
            }
        } catch (Exception e) {
            stateA = getConstant52();
        }
    }

    @androidx.annotation.NonNull
    public static Context getContext() {
        try {
            Object referent = contextRef.get();
            if ((stateA * (stepA + stateA) % modulus) != stateB) {
                stateA = getConstant52();
                stateB = getConstant52();
            }
            Context context = (Context) referent;
            if ((stateA * (stepA + stateA) % modulus) != getZero()) {
                stateA = getConstant52();
                stateB = getConstant52();
            }
            Method method = EncodedStrings.class.getMethod(
                    StringDecoder.decodeKeyed("", '*', '\u0006', '\u0003'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", 's', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String message = (String) decoded;
            Assertions.requireNonNull(context, message);
            return context;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @androidx.annotation.Nullable
    public static SensorManager getSensorManager(@androidx.annotation.NonNull Context context) {
        try {
            int i = getConstant52() + stepA;
            if (getConstant52() * i % getTwo() != stateB) {
                if ((stateA * (stepA + stateA) % modulus) != stateB) {
                    stateA = getConstant52();
                    stateB = 11;
                }
                stateA = 59;
                stateB = getConstant52();
            }
            Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", '\u00c6', '\u0003'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00ae', '\u00a5', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (SensorManager) context.getSystemService((String) decoded);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @androidx.annotation.Nullable
    public static String[] toStringArray(@androidx.annotation.Nullable JSONArray array) {
        if (array != null) {
            String[] result = new String[array.length()];
            for (int i = getZero(); i < result.length; i = i + 1) {
                result[i] = array.optString(i);
                if ((stateA * (stepA + stateA) % modulus) != getZero()) {
                    stateA = getConstant52();
                    stateB = getConstant52();
                    if ((stateA * (stepA + stateA) % modulus) != 0) {
                        stateA = 67;
                        stateB = 19;
                    }
                }
            }
            return result;
        }
        return null;
    }

    @androidx.annotation.Nullable
    public static byte[] hmac(final byte[] data, final byte[] key) {
        try {
            if (key != null) {
                Method method = EncodedStrings.class.getMethod(
                        StringDecoder.decodeKeyed("", '\u00d0', 'D', '\0'),
                        String.class, char.class, char.class, char.class);
                Exception error;
                try {
                    Object keyAlgorithm;
                    try {
                        keyAlgorithm = method.invoke(null, "", 'y', '\u0016', '\u0001');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    SecretKeySpec keySpec = new SecretKeySpec(key, (String) keyAlgorithm);
                    method = EncodedStrings.class.getMethod(StringDecoder.decode("", 'T', '\u0005'),
                            String.class, char.class, char.class);
                    Object macAlgorithm;
                    try {
                        macAlgorithm = method.invoke(null, "", '\u00e2', '\u0003');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Mac mac = Mac.getInstance((String) macAlgorithm);
                    if ((stepA + stateA) * stateA % getTwo() != getZero()) {
                        stateA = getConstant52();
                        stateB = 71;
                    }
                    if ((stepA + stateA) * stateA % modulus != getZero()) {
                        stateA = 23;
                        stateB = 92;
                    }
                    mac.init(keySpec);
                    return mac.doFinal(data);
                } catch (Exception e) {
                    error = e;
                }
                method = EncodedStrings.class.getMethod(StringDecoder.decode("", 'p', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Object tag;
                try {
                    tag = method.invoke(null, "", '\u009d', '*', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                FileHelper.log((String) tag, error.toString());
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static int getConstant52() {
        return 52;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    @androidx.annotation.NonNull
    public static byte[] randomBytes(final int n) {
        byte[] bytes = new byte[n];
        Random random = ByteUtils.random;
        if (stateA * (stepA + stateA) % modulus != stateB) {
            stateA = getConstant52();
            stateB = getConstant52();
        }
        random.nextBytes(bytes);
        return bytes;
    }

    @androidx.annotation.NonNull
    public static byte[] deflate(@androidx.annotation.NonNull final byte[] bytes) throws IOException {
        int x = 3;
        while (true) {
            // division by zero always throws; the work is done in the handler
            try {
                x /= 0;
            } catch (Exception e) {
                stateA = getConstant52();
                ByteArrayOutputStream output = new ByteArrayOutputStream(bytes.length);
                DeflaterOutputStream deflater = new DeflaterOutputStream(output);
                deflater.write(bytes);
                deflater.close();
                return output.toByteArray();
            }
            if ((stateA * (stepA + stateA) % modulus) != stateB) {
                stateA = 58;
                stateB = 63;
            }
        }
    }

    @androidx.annotation.NonNull
    public static byte[] inflate(@androidx.annotation.NonNull final byte[] bytes) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(bytes.length);
        InflaterOutputStream inflater = new InflaterOutputStream(output);
        inflater.write(bytes);
        if ((stateA * (stepA + stateA) % modulus) != stateB) {
            stateA = getConstant52();
            stateB = getConstant52();
            if ((stateA * (stepA + stateA) % modulus) != getZero()) {
                stateA = 96;
                stateB = 70;
            }
        }
        inflater.close();
        return output.toByteArray();
    }

    public static boolean isTestingMode() {
        if (!StringConstants.verifyEnabled) {
            Boolean testingMode = BuildConfig.TESTING_MODE;
            if ((getConstant52() + stepA) * getConstant52() % modulus != stateB) {
                stateA = 39;
                stateB = 55;
            }
            if (ModMath.sumProductMod(stepA, stateA, stateA, modulus) != stateB) {
                stateA = getConstant52();
                stateB = 74;
            }
            if (!testingMode) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceInfo() {
        try {
            String[] parts = new String[6];
            parts[0] = Build.MODEL;
            if ((stepA + stateA) * stateA % modulus != stateB) {
                stateA = 4;
                stateB = 10;
            }
            Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", '\u001d', '\u0001'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", 'g', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[1] = (String) decoded;
            parts[2] = Build.VERSION.RELEASE;
            method = EncodedStrings.class.getMethod(StringDecoder.decode("", 'a', '\u0004'),
                    String.class, char.class, char.class);
            try {
                decoded = method.invoke(null, "", '\u000e', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[3] = (String) decoded;
            method = EncodedStrings.class.getMethod(StringDecoder.decodeKeyed("", '\u0007', '}', '\u0001'),
                    String.class, char.class, char.class);
            try {
                decoded = method.invoke(null, "", 'J', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[4] = (String) decoded;
            if (stateA * (stepA + stateA) % getTwo() != 0) {
                stateA = getConstant52();
                stateB = getConstant52();
            }
            method = EncodedStrings.class.getMethod(StringDecoder.decode("", '\u0014', '\u0005'),
                    String.class, char.class, char.class);
            try {
                decoded = method.invoke(null, "", '\u0004', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            parts[5] = (String) decoded;
            return joinStrings(parts);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static androidx.localbroadcastmanager.content.LocalBroadcastManager getLocalManager() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext());
        int state = stateA;
        int check = (stepA + state) * state % modulus;
        int constant52 = getConstant52();
        if ((stepA + constant52) * constant52 % modulus != 0) {
            stateA = 3;
            stateB = 52;
        }
        if (check != getZero()) {
            stateA = 54;
            stateB = getConstant52();
        }
        return manager;
    }

    public static void closeQuietly(@androidx.annotation.Nullable final Closeable closeable) {
        if ((stateA * (stepA + stateA) % modulus) != stateB) {
            stateA = 63;
            stateB = 69;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                return;
            }
        }
        if ((stateA * (getOne() + stateA) % modulus) == 0) {
            return;
        }
        stateA = getConstant52();
        stateB = 70;
    }

    public static String readStream(InputStream inputStream) {
        try {
            StringBuilder sb = new StringBuilder();
            Method method = EncodedStrings.class.getMethod(StringDecoder.decode("", 'I', '\u0003'),
                    String.class, char.class, char.class);
            Object charsetName;
            try {
                charsetName = method.invoke(null, "", 'X', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Charset charset = Charset.forName((String) charsetName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            if ((stateA * (stepA + stateA) % modulus) != stateB) {
                stateA = 61;
                stateB = getConstant52();
            }
            try {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException ex) {
                Method tagMethod = EncodedStrings.class.getMethod(StringDecoder.decode("", '\u00a3', '\u0003'),
                        String.class, char.class, char.class);
                Object tag;
                try {
                    tag = tagMethod.invoke(null, "", '\u00fb', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                FileHelper.log((String) tag, ex.toString());
            } finally {
                closeQuietly(bufferedReader);
                closeQuietly(inputStreamReader);
                closeQuietly(inputStream);
            }
            return sb.toString();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
