package app.net.http;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.TlsVersion;

import decoder.StringDecoder;
import app.sensor.ReflectionHelper;

public final class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        try {
            // the protocol name is resolved at runtime through the reflective string decoder
            Method decoder = ReflectionHelper.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u007f', '\u0003'),
                    String.class, char.class, char.class);
            String protocol;
            try {
                protocol = (String) decoder.invoke(null, "", '"', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SSLContext context = SSLContext.getInstance(protocol);
            context.init(null, new TrustManager[]{trustManager}, null);

            delegate = context.getSocketFactory();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private Socket enableTls12(Socket socket) {
        if (socket != null) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[] {TlsVersion.TLS_1_2.javaName(), TlsVersion.TLS_1_1.javaName()});
            }
        }

        return socket;
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException {
        return enableTls12(delegate.createSocket(s, i, inetAddress, i1));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return enableTls12(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return enableTls12(delegate.createSocket(inetAddress, i, inetAddress1, i1));
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        return enableTls12(delegate.createSocket(socket, s, i, b));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
