package app.net.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import decoder.StringDecoder;
import app.sensor.ReflectionHelper;

/**
 * Интерсептор для заголовков
 */
public final class HeaderInterceptor implements Interceptor {

    private static String headerName;
    private final String headerValue;

    static {
        try {
            headerName = "";
            Method decoder = ReflectionHelper.class.getMethod(
                    StringDecoder.decodeWithThreeKeys("", '\u00a5', '\u00be', '\u0001'),
                    String.class, char.class, char.class, char.class);
            try {
                headerName = (String) decoder.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public HeaderInterceptor(String version) {
        this.headerValue = version;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        try {
            Request request = chain.request();

            Request.Builder builder = request.newBuilder();

            // header names are resolved through the reflective string decoder
            Method removeDecoder = ReflectionHelper.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u00c7', '\u0001'),
                    String.class, char.class, char.class);
            String removedHeader;
            try {
                removedHeader = (String) removeDecoder.invoke(null, "", 'G', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            builder.removeHeader(removedHeader);

            Method addDecoder = ReflectionHelper.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u00d1', '\0'),
                    String.class, char.class, char.class);
            String addedHeader;
            try {
                addedHeader = (String) addDecoder.invoke(null, "", 'T', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            return chain.proceed(builder.addHeader(addedHeader, headerValue).build());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
