package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import f.b.g0;
import f.b.h0;
import f.b.v0;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import p.a0;
import p.c0;
import p.d_2;
import p.e_2;
import p.s_2;
import p.t_2;
import p.z;

import app.net.security.CertificateChecker;
import codec.StringDecoder;
import app.sensor.DeviceUtils2;
import app.sensor.ReflectionHelper;

public class ResponseFetcher {

    @v0
    private final z.a clientBuilder;

    @g0
    private final Context context;

    @g0
    private e_2.a callFactory;

    public interface ResponseCallback {
        void onSuccess(c0 response);

        void onFailure(String message);
    }

    public ResponseFetcher(@g0 Context context, @h0 CertificateChecker certificateChecker, long timeout, TimeUnit unit) {
        this.context = context;

        clientBuilder = new z.a()
                .addInterceptor(new HeaderInterceptor(DeviceUtils2.getDeviceInfo()))
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit);

        if (certificateChecker != null) {
            clientBuilder.addInterceptor(new CertificateCheckInterceptor(certificateChecker));
        }

        callFactory = clientBuilder.build();
    }

    @h0
    @v0
    public c0 doFetch(@g0 String urlToLoad, @h0 Map<String, String> headers,
                      @g0 Map<String, String> params)
            throws IOException {
        try {
            t_2 url = t_2.parse(urlToLoad);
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
            t_2.a urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            // build request
            a0 request = new a0.a()
                    .url(urlBuilder.build())
                    .cacheControl(new d_2.a().noCache().build())
                    .build();

            if (headers != null) {
                request = withHeaders(request, headers);
            }

            return execute2(request);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @h0
    @v0
    public c0 execute2(@g0 a0 request) throws IOException {
        return callFactory.newCall(request).execute();
    }

    @v0
    public boolean isNetworkAvailable(@g0 Context context) {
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

    @g0
    private a0 withHeaders(@g0 a0 request, @g0 Map<String, String> headers) {
        return request
                .newBuilder()
                .headers(s_2.of(headers))
                .build();
    }

    @g0
    public c0 fetch(@g0 String urlToLoad, @h0 Map<String, String> headers, @g0 Map<String, String> queryParams) throws IOException {
        return doFetch(urlToLoad, headers, queryParams);
    }

    @v0
    public z.a getClientBuilder() {
        return clientBuilder;
    }

    @v0
    public void setCallFactory(e_2.a factory) {
        this.callFactory = factory;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
