package app.net.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import app.net.security.CertificateChecker;
import decoder.StringDecoder;
import app.sensor.ByteUtils;
import app.sensor.ReflectionHelper;

public class CertificateCheckInterceptor implements Interceptor {

    private CertificateChecker certificateChecker;

    public CertificateCheckInterceptor(@NonNull CertificateChecker certificateChecker) {
        this.certificateChecker = certificateChecker;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        try {
            Request originalRequest = chain.request();
            if (!ByteUtils.isTestingMode() && !originalRequest.isHttps()) {
                // the error message is resolved at runtime through the reflective string decoder
                Method decoder = ReflectionHelper.class.getMethod(
                        StringDecoder.decodeWithThreeKeys("", '@', 'W', '\u0003'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", 'n', '\u00b1', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                throw new IOException(message);
            }

            Response originalResponse = chain.proceed(originalRequest);

            if (!ByteUtils.isTestingMode() && certificateChecker != null) {
                certificateChecker.checkCertificates(originalResponse.handshake().peerCertificates(), originalRequest.url().host());
            }

            return originalResponse;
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
