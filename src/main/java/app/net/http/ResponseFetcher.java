package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import app.net.security.CertificateChecker;
import decoder.StringDecoder;
import app.sensor.ByteUtils;
import app.sensor.ReflectionHelper;

public class ResponseFetcher {

    @VisibleForTesting
    private final OkHttpClient.Builder clientBuilder;

    @NonNull
    private final Context context;

    @NonNull
    private Call.Factory callFactory;

    public interface ResponseCallback {
        void onSuccess(Response response);

        void onFailure(String message);
    }

    public ResponseFetcher(@NonNull Context context, @Nullable CertificateChecker certificateChecker, long timeout, TimeUnit unit) {
        this.context = context;

        clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(ByteUtils.getDeviceInfo()))
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit);

        if (certificateChecker != null) {
            clientBuilder.addInterceptor(new CertificateCheckInterceptor(certificateChecker));
        }

        callFactory = clientBuilder.build();
    }

    @Nullable
    @VisibleForTesting
    public Response doFetch(@NonNull String urlToLoad, @Nullable Map<String, String> headers,
                      @NonNull Map<String, String> params)
            throws IOException {
        try {
            HttpUrl url = HttpUrl.parse(urlToLoad);
            if (url == null || !URLUtil.isNetworkUrl(urlToLoad)) {
                // invalid url: the message is resolved through the reflective string decoder
                Method decoder = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", '$', '\u0001'),
                        String.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '\u00a3', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }
            if (context == null || !isNetworkAvailable(context)) {
                // no connection: the message is resolved through the reflective string decoder
                Method decoder = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", 'y', '\u0004'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", '~', '\u0017', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }

            // add the parameters
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            // build request
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .build();

            if (headers != null) {
                request = withHeaders(request, headers);
            }

            return execute2(request);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Nullable
    @VisibleForTesting
    public Response execute2(@NonNull Request request) throws IOException {
        return callFactory.newCall(request).execute();
    }

    @VisibleForTesting
    public boolean isNetworkAvailable(@NonNull Context context) {
        try {
            // the service name is resolved through the reflective string decoder
            Method decoder = ReflectionHelper.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u00f6', '\0'),
                    String.class, char.class, char.class, char.class);
            String serviceName;
            try {
                serviceName = (String) decoder.invoke(null, "", '\u0011', '\r', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(serviceName);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return netInfo != null && netInfo.isConnected();
            }
            return false;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @NonNull
    private Request withHeaders(@NonNull Request request, @NonNull Map<String, String> headers) {
        return request
                .newBuilder()
                .headers(Headers.of(headers))
                .build();
    }

    @NonNull
    public Response fetch(@NonNull String urlToLoad, @Nullable Map<String, String> headers, @NonNull Map<String, String> queryParams) throws IOException {
        return doFetch(urlToLoad, headers, queryParams);
    }

    @VisibleForTesting
    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    @VisibleForTesting
    public void setCallFactory(Call.Factory factory) {
        this.callFactory = factory;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
