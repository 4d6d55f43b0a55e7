package app.net.request;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * An http request that returns the text response as a String.
 */
public class TextRequest extends TracedRequest {
    @Override
    public String parseResponse(HttpURLConnection connection) throws IOException {
        byte[] bytes = super.readBytes(connection);
        // The body is decoded as UTF-8, whatever charset the server declares.
        String data = new String(bytes, "UTF-8");
        return data;
    }
}
