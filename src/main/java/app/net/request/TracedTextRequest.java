/*
 * Traced request that decodes the whole response body as UTF-8 text. configureConnection only
 * calls TracedRequest's version, so the trace headers and span events are unchanged.
 */
package app.net.request;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * A zipkin traced http request. Returns the text response as a String.
 */
public class TracedTextRequest extends TracedRequest {
    @Override
    public void configureConnection(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception {
        super.configureConnection(connection);
    }

    @Override
    public String parseResponse(HttpURLConnection connection) throws IOException {
        byte[] bytes = super.readBytes(connection);
        // This String constructor replaces malformed UTF-8 sequences with a replacement character
        // instead of failing.
        String data = new String(bytes, "UTF-8");

        return data;
    }
}
