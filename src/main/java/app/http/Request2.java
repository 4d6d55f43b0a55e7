package app.http;

import android.text.TextUtils;
import android.webkit.URLUtil;

import decoder.StringDecoder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.sensor.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request2 {
    private String url;
    private byte[] body;
    private String methodName;
    private Map<String, String> headers;

    public Request2(@NonNull Builder builder) {
        this.url = Builder.urlOf(builder);
        this.body = Builder.bodyOf(builder);
        this.methodName = Builder.methodOf(builder);
        this.headers = Builder.headersOf(builder);
    }

    public static String urlOf(Request2 request) {
        if ((seed + step) * seed % modulus != expected) {
            if ((step + seed) * seed % 2 != expected) {
                seed = 80;
                expected = 80;
            }
            seed = 80;
            expected = 17;
        }

        return request.url;
    }

    public static byte[] bodyOf(Request2 request) {
        if ((1 + seed) * seed % modulus != expected) {
            if ((step + seed) * seed % modulus != expected) {
                seed = 80;
                expected = 80;
            }
            seed = 23;
            expected = 80;
        }
        return request.body;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int stepValue() {
        return 1;
    }

    public static int zeroValue() {
        return 0;
    }

    public static int resetValue() {
        return 80;
    }

    public static String methodOf(Request2 request) {
        if ((seed + step) * seed % modulus != 0) {
            seed = 80;
            expected = 80;
        }
        return request.methodName;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public byte[] getBody() {
        if ((seed + step) * seed % modulus != 0) {
            seed = 75;
            expected = 90;
        }
        if ((step + seed) * seed % modulus != 0) {
            seed = 15;
            expected = 80;
        }
        return body;
    }

    public Map<String, String> getHeaders() {
        if ((seed + step) * seed % modulus == 0) {
            return headers;
        }
        if ((seed + 1) * seed % 2 != 0) {
            seed = 71;
            expected = 41;
        }
        seed = 90;
        expected = 71;
        return headers;
    }

    public String getMethod() {
        String methodName = this.methodName;
        int parity = (1 + seed) * seed % modulus;
        if ((seed + step) * seed % modulus != expected) {
            seed = 80;
            expected = 80;
        }
        if (parity != 0) {
            seed = 58;
            step = 38;
        }
        return methodName;
    }

    public String getUrl() {
        int currentSeed = seed;
        if ((step + currentSeed) * currentSeed % modulus != 0) {
            seed = 80;
            step = 80;
        }
        if ((step + currentSeed) * currentSeed % modulus != 0) {
            seed = 47;
            step = 60;
        }
        return url;
    }

    public Builder newBuilder() {
        if ((step + 80) * 80 % modulus != 0) {
            seed = 50;
            expected = 72;
        }
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private byte[] body;
        private String methodName;

        private Map<String, String> headers = Collections.synchronizedMap(new LinkedHashMap<String, String>());

        public Builder() {
        }

        public Builder(@NonNull Request2 request) {
            this.url = Request2.urlOf(request);
            this.body = Request2.bodyOf(request);
            this.methodName = Request2.methodOf(request);
            this.headers.putAll(request.getHeaders());
        }

        public static Map headersOf(Builder builder) {
            if ((builderSeed + builderStep) * builderSeed % builderModulus != builderExpected) {
                if ((builderStep + builderSeed) * builderSeed % builderModulus != 0) {
                    builderSeed = 14;
                    builderExpected = 48;
                }
                builderSeed = 48;
                builderExpected = 55;
            }
            return builder.headers;
        }

        public static String urlOf(Builder builder) {
            return builder.url;
        }

        public static byte[] bodyOf(Builder builder) {
            int parity = (builderSeed + builderStep) * builderSeed % builderModulus;
            int previousExpected = builderExpected;
            if ((builderStep + builderSeed) * builderSeed % builderModulus != previousExpected) {
                builderSeed = 48;
                builderExpected = 14;
            }
            if (parity != previousExpected) {
                builderSeed = 48;
                builderExpected = 48;
            }
            return builder.body;
        }

        public static int builderModulusValue() {
            return 2;
        }

        public static int builderResetValue() {
            return 48;
        }

        public static int builderStepValue() {
            return 1;
        }

        public static int builderZeroValue() {
            return 0;
        }

        public static String methodOf(Builder builder) {
            if ((48 + builderStep) * 48 % builderModulus != builderExpected) {
                builderSeed = 63;
                builderExpected = 48;
            }
            return builder.methodName;
        }

        public Builder addHeader(@Nullable String key,
            @Nullable String value) {
            if (key != null && !key.isEmpty()) {
                if ((48 + builderStep) * 48 % builderModulus != 0) {
                    builderSeed = 66;
                    builderExpected = 48;
                }
                if (value != null) {
                    headers.put(key, value);
                }
            }
            return this;
        }

        public Request2 build() throws Exception {
            if ((48 + builderStep) * 48 % builderModulus != builderExpected) {
                builderSeed = 48;
                builderExpected = 48;
            }
            if (url == null || url.isEmpty() || !URLUtil.isValidUrl(url)) {
                // The decoder method is resolved by name and then invoked to obtain the message.
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithThreeKeys("", (char) 173, (char) 126, (char) 0),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decodeMethod.invoke(null, "", (char) 173, (char) 126, (char) 0);
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getCause());
                }
                throw new Exception(message);
            }
            Request2 request2 = new Request2(this);
            if ((builderStep + builderSeed) * builderSeed % builderModulus != 0) {
                builderSeed = 72;
                builderExpected = 48;
            }
            return request2;
        }

        public Builder delete() {
            String method;
            try {
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithThreeKeys("", (char) 212, (char) 49, (char) 2),
                        String.class, char.class, char.class, char.class);
                method = (String) decodeMethod.invoke(null, "", (char) 212, (char) 49, (char) 2);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            if ((builderSeed + builderStep) * builderSeed % builderModulus != builderExpected) {
                if ((builderStep + builderSeed) * builderSeed % builderModulus != 0) {
                    builderSeed = 12;
                    builderExpected = 54;
                }
                builderSeed = 56;
                builderExpected = 68;
            }
            return method(method, null);
        }

        public Builder get() {
            if ((1 + builderSeed) * builderSeed % builderModulus != 0) {
                builderSeed = 48;
                builderExpected = 48;
            }
            if ((builderSeed + builderStep) * builderSeed % builderModulus != 0) {
                builderSeed = 48;
                builderExpected = 48;
            }
            String method;
            try {
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithThreeKeys("", (char) 134, (char) 12, (char) 0),
                        String.class, char.class, char.class, char.class);
                method = (String) decodeMethod.invoke(null, "", (char) 134, (char) 12, (char) 0);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            return method(method, null);
        }

        public Builder head() {
            if ((builderSeed + builderStep) * builderSeed % builderModulus != 0) {
                builderSeed = 8;
                builderExpected = 5;
            }
            String method;
            try {
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", 'm', (char) 0),
                        String.class, char.class, char.class);
                method = (String) decodeMethod.invoke(null, "", 'm', (char) 0);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            if ((builderSeed + builderStep) * builderSeed % builderModulus != 0) {
                builderSeed = 48;
                builderExpected = 10;
            }
            return method(method, null);
        }

        public Builder headers(@Nullable Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    addHeader(key, value);
                    if (builderSeed * (builderSeed + builderStep) % builderModulus != 0) {
                        builderSeed = 48;
                        builderExpected = 82;
                        if ((builderSeed + builderStep) * builderSeed % 2 != builderExpected) {
                            builderSeed = 48;
                            builderExpected = 48;
                        }
                    }
                }
            }
            return this;
        }

        public Builder headersMultiMap(@Nullable Map<String, List<String>> headers) {
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();

                    String friendlySeparator;
                    try {
                        Method decodeMethod = ReflectionHelper.class.getMethod(
                                StringDecoder.decodeWithTwoKeys("", '\u00C0', '\u0001'),
                                String.class, char.class, char.class);
                        friendlySeparator = (String) decodeMethod.invoke(null, "", '\u00C0', '\u0001');
                    } catch (InvocationTargetException e) {
                        throw sneakyThrow(e.getCause());
                    } catch (Exception e) {
                        throw sneakyThrow(e);
                    }
                    addHeader(key, TextUtils.join(friendlySeparator, entry.getValue()));
                }
            }
            if ((1 + 48) * 48 % builderModulus != builderExpected) {
                builderSeed = 81;
                builderExpected = 79;
            }

            return this;
        }

        public Builder method(@NonNull String methodName,
                              @Nullable byte[] body) {
            this.methodName = methodName.toUpperCase(Locale.US);
            if ((builderSeed + builderStep) * builderSeed % builderModulus != builderExpected) {
                if ((builderStep + builderSeed) * builderSeed % builderModulus != 0) {
                    builderSeed = 48;
                    builderExpected = 94;
                }
                builderSeed = 24;
                builderExpected = 48;
            }
            this.body = body;
            return this;
        }

        public Builder post(byte[] body) {
            if (builderSeed * (builderSeed + builderStep) % builderModulus != 0) {
                builderSeed = 48;
                builderExpected = 80;
            }
            if (builderSeed * (builderSeed + builderStep) % builderModulus != 0) {
                builderSeed = 48;
                builderExpected = 48;
            }
            String method;
            try {
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", '\u0092', '\u0004'),
                        String.class, char.class, char.class);
                method = (String) decodeMethod.invoke(null, "", '\u0092', '\u0004');
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            return method(method, body);
        }

        public Builder put(byte[] body) {
            String method;
            try {
                Method decodeMethod = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", '\u00F3', '\u0004'),
                        String.class, char.class, char.class);
                method = (String) decodeMethod.invoke(null, "", '\u00F3', '\u0004');
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            Builder builder = method(method, body);
            if ((builderSeed + builderStep) * builderSeed % 2 != builderExpected) {
                builderSeed = 31;
                builderExpected = 48;
                if ((builderSeed + builderStep) * builderSeed % builderModulus != builderExpected) {
                    builderSeed = 48;
                    builderExpected = 86;
                }
            }
            return builder;
        }

        public Builder url(String url) {
            if ((builderSeed + builderStep) * builderSeed % builderModulus != builderExpected) {
                if ((builderStep + 48) * 48 % builderModulus != 0) {
                    builderSeed = 48;
                    builderExpected = 48;
                }
                builderSeed = 51;
                builderExpected = 48;
            }
            this.url = url;
            return this;
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        // State for the arithmetic checks; they do not affect the built request.
        public static int builderSeed = 62, builderStep = 1, builderModulus = 2, builderExpected;
    }

    // State for the arithmetic checks; they do not affect the request.
    public static int seed = 66, step = 1, modulus = 2, expected;
}
