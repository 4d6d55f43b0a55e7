/*
 * Writes the MultiRequest's JSON as UTF-8 in the body of a POST on a new connection for each call.
 * It then splits the JSON array answer into one string per element and hands them to a fresh
 * instance of the requested response type. keepAlive only chooses the Connection header, so set it
 * before posting. The finally block disconnects the connection whether the call succeeds or
 * throws.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;

import timber.log.Timber;

/**
 * Posts SIT messages to the SES server: the request list goes out as one JSON array, and the
 * answer, a JSON array of responses, fills a MultiResponse.
 */
public class HttpSocketHandler {

    private final String url;
    private boolean keepAlive;

    public HttpSocketHandler(String url) {
        this.url = url;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * @throws IOException when the server does not answer 200 or the request cannot be sent
     */
    public <T> T postRequest(MultiRequest request, Class<T> responseType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJson().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws before the body is read, and the connection is
            // still disconnected.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("SIT server answered " + status);
            }
            String body = read(connection.getInputStream());
            Timber.d("SIT response: %s", body);
            JSONArray array = new JSONArray(body);
            ArrayList<String> responses = new ArrayList<>();
            // Each array element is serialized again as its own JSON string, so an element that is
            // not an object throws JSONException.
            for (int i = 0; i < array.length(); i++) {
                responses.add(array.getJSONObject(i).toString());
            }
            // responseType needs a no-argument constructor and must be a MultiResponse, or the
            // cast below throws ClassCastException.
            T response = responseType.getDeclaredConstructor().newInstance();
            ((MultiResponse) response).setResponses(responses);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
