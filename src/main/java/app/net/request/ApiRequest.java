/*
 * Builds, sends and retries one HTTP request over HttpURLConnection and wraps the outcome in an
 * ApiResponse, with subclasses supplying parseResponse to turn the body into T. A caller sets the
 * request up through the chained setters, then runs call(), directly or through asObservable.
 * call() repeats execute() under the Backoff delay while the response is a retryable failure.
 * execute() rebuilds the URL in buildUrl, applies configureConnection, writes the payload when
 * there is one, and sorts the status code into a success, an error, or an exception. In debug mode
 * each attempt fills a Transaction that is handed to DebugLogger, and slow or failed requests are
 * reported through EventCollector. The fields url, headers, httpReturnCode and transaction live on
 * the instance and are written by every attempt.
 */
package app.net.request;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valsaro.pr.connectionsdk.debug.model.Transaction;
import com.valsaro.pr.connectionsdk.sdk.exception.BadHttpResponseException;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import app.log.TmoLog;
import app.events2.EventCollector;
import debuglog.DebugLogger;
import app.net.request.retry.ClientErrorRetryCodes;
import app.net.request.retry.ServerErrorRetryCodes;
import net.calnovan.Backoff;
import net.calnovan.NetworkUtils2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ApiRequest<T> implements Callable<ApiResponse<T>> {

    /**
     * Initial capacity of the buffer that readBytes collects the body into; the buffer grows past
     * this as needed.
     */
    private static int bufferSize = 64 * 1024;
    /**
     * Static cache shared by every request: once fetchAdvertisingId stores a non-null id, the id
     * is not looked up again.
     */
    public static String advertisingId;
    private static int injectErrorPercentage = 50;

    /**
     * Status of the latest response; stays 0 until a response code has been read.
     */
    private int httpReturnCode = 0;
    private int retryCount = 3;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    public String requestMethod = "GET";
    private boolean cancelled = false;
    /**
     * Debug record of one attempt; execute() recreates it only when ConnectionSdk debug mode is on
     * and leaves it null otherwise.
     */
    public Transaction transaction = null;
    /**
     * openConnection replaces this with the rebuilt form from buildUrl, so later attempts and logs
     * use the sorted query order.
     */
    public String url;
    public String payload;
    public boolean keepAlive;
    /**
     * -1 means fixed-length streaming with a Content-Length header; any other value is passed to
     * setChunkedStreamingMode.
     */
    private int chunkSize = -1;
    /**
     * Copied onto each connection by configureConnection; a Content-Length computed there
     * overrides one put here.
     */
    private Map<String, String> headers = new HashMap<>();
    private Backoff backoff = new Backoff(0, 0.5);

    /**
     * Reads ans returns the result of a stream as a String.
     *
     * @param is Stream to be read
     * @return String with stream contents.
     */
    private String readStream(InputStream is) {
        // Lines are appended without separators, so a body "a\nb" comes back as "ab". A null
        // stream yields an empty string, and a read failure is logged and returns what was read so
        // far.
        StringBuffer sb = new StringBuffer();
        try {
            if (is != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception ex) {
            TmoLog.e("Exception whilst reading body " + ex);
        }
        return sb.toString();
    }

    private HttpURLConnection openConnection(String theUrl) throws IOException {
        URL url = buildUrl(theUrl);
        TmoLog.d("Open connection to: " + url);
        // Stores the rebuilt URL so that execute's logs and later retries see the same string the
        // connection used.
        this.url = url.toString();
        // Proxy.NO_PROXY makes the connection go direct, ignoring any system proxy setting.
        return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
    }

    private Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null response is retryable; otherwise a retry happens only when the status code is listed
     * by ClientErrorRetryCodes or ServerErrorRetryCodes. Success is not checked here, because
     * call() tests it before asking.
     */
    private boolean shouldRetry(@Nullable ApiResponse apiResponse) {
        boolean shouldRetry = false;

        if (apiResponse == null) {
            return true;
        } else {
            int httpCode = apiResponse.getHttpReturnCode();
            boolean clientErrorRetryResult = ClientErrorRetryCodes.getInstance().getRetryCodes().contains(httpCode);

            if (clientErrorRetryResult || ServerErrorRetryCodes.getInstance().getRetryCodes().contains(httpCode)) {
                shouldRetry = true;
            }
        }
        if (ConnectionSdk.getDebug()) {
            TmoLog.d("Should retry based on response code: %b", shouldRetry);
        }

        return shouldRetry;
    }

    /**
     * Gets payload for this request
     *
     * @return The payload.
     */
    private String getPayload() {
        return payload;
    }

    private URL buildUrl(String theUrl) throws MalformedURLException, NullPointerException {
        Uri parsedUri = Uri.parse(theUrl);
        Set<String> paramKeys = parsedUri.getQueryParameterNames();
        // if the URL has query parameters, rebuild it with the parameters in sorted order
        if (paramKeys != null && paramKeys.size() > 0) {
            Uri.Builder ub = Uri.EMPTY.buildUpon();
            ub.scheme(parsedUri.getScheme());
            ub.authority(parsedUri.getAuthority());
            for (String pathSegment : parsedUri.getPathSegments()) {
                ub.appendPath(pathSegment);
            }
            Object[] arr = paramKeys.toArray();
            // The keys are Strings, so Arrays.sort orders them in natural String order, by UTF-16
            // code unit.
            Arrays.sort(arr);
            for (Object key : arr) {
                for (String param : parsedUri.getQueryParameters((String) key)) {
                    ub.appendQueryParameter((String) key, param);
                }
            }
            return new URL(ub.toString());
        }
        return new URL(parsedUri.toString());
    }

    /**
     * Returns the URL assigned to this request.
     *
     * @return what you asked for.
     */
    private String getUrl() {
        return this.url;
    }

    public static int getInjectErrorPercentage() {
        return injectErrorPercentage;
    }

    public static void setInjectErrorPercentage(int injectErrorPercentage) {
        ApiRequest.injectErrorPercentage = injectErrorPercentage;
    }

    /**
     * Runs a single attempt. Every Exception, including BadHttpResponseException for unexpected
     * codes, becomes an error ApiResponse carrying httpReturnCode. The finally block hands any
     * debug Transaction to DebugLogger and disconnects the connection if it was opened.
     */
    private ApiResponse<T> execute() {
        HttpURLConnection conn = null;
        T result = null;
        ApiResponse<T> apiResponse;

        this.transaction = null;
        if (ConnectionSdk.getDebug()) {
            this.transaction = new Transaction();
        }

        long connectMillis = 0;
        long postMillis = 0;
        // -1 marks that the response phase was never reached; in that case the catch block
        // measures the elapsed time itself.
        long reqTime = -1;
        long startRequestMillis = System.currentTimeMillis();
        String requestUrl = getUrl();

        try {
            conn = openConnection(requestUrl);
            configureConnection(conn);

            if (this.transaction != null) {
                this.transaction.setRequest(requestUrl);
                this.transaction.setRequestType(conn.getRequestMethod());
            }

            // Read before connect(), because HttpURLConnection rejects getRequestProperties once
            // it is connected.
            Map<String, List<String>> map = conn.getRequestProperties();
            for (String key : map.keySet()) {
                String sValue = map.get(key).toString();
                // substring ex. [application/json] to remove the '[' ']' braces
                TmoLog.d(String.format("Request Header: %s: %s", key, sValue.substring(1, sValue.length() - 1)));
            }

            TmoLog.d(String.format("Send Request %s", this.url));

            conn.connect();

            // timings respond back
                long requestTime = System.currentTimeMillis();
                // connectMillis covers opening and connecting. postMillis adds writing the payload
                // and waiting for the status line, and reqTime further includes logging the
                // headers.
                connectMillis = requestTime - startRequestMillis;

                if (conn.getDoOutput()) {
                    // Only reached when configureConnection set doOutput, which happens only for a
                    // non-null payload, so writePayload never sees a null payload.
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream(), 16 * 1024);
                    writePayload(os, this.transaction);
                    // The response code is read only after writePayload has flushed and closed the
                    // writer over os.
                    httpReturnCode = conn.getResponseCode();
                    os.close();
                } else {
                    httpReturnCode = conn.getResponseCode();
                }

                long endRequestMillis = System.currentTimeMillis();
                postMillis = endRequestMillis - startRequestMillis;
                // Subclass hook; it runs once the status is known and before the body is parsed.
                onConnected(conn);

                StringBuilder sb = new StringBuilder();

                Map<String, List<String>> keyMap = conn.getHeaderFields();
                for (String key : keyMap.keySet()) {
                    String sValue = keyMap.get(key).toString();
                    // substring ex. [application/json] to remove the '[' ']' braces
                    String headerValue = sValue.substring(1, sValue.length() - 1);
                    sb.append(String.format("Response Header: %s: %s\n", key, headerValue));
                }
                String responseMessage = conn.getResponseMessage();
                if (responseMessage != null) {
                    sb.append("\nResponse Body: " + responseMessage);
                }
                TmoLog.d(sb.toString());

                long endReadMillis = System.currentTimeMillis();
                reqTime = endReadMillis - startRequestMillis;

                if (this.transaction != null) {
                    this.transaction.setStatusCode(httpReturnCode);
                    this.transaction.setReqTime(reqTime);
                    this.transaction.setConnectMillis(connectMillis);
                    this.transaction.setReqTime(reqTime);
                }

            // Slow requests are reported even when they succeed; the report does not change the
            // response.
            if (reqTime > 60_000) {
                HashMap<String, Object> errorExtras = new HashMap<String, Object>();
                errorExtras.put("http_response_code", httpReturnCode);
                errorExtras.put("error_msg", "Request took too long to return.");
                errorExtras.put("url", requestUrl);
                errorExtras.put("request_time", reqTime);
                errorExtras.put("content-length", conn.getContentLength());
                EventCollector.logErrorToFireStore(this.getClass().getSimpleName(), errorExtras);
            }

            TmoLog.d(String.format("CallTiming: %s Status: %d Connect: %d Post: %d Response: %dms",
                    this.url, httpReturnCode, connectMillis, postMillis, reqTime));

            // Codes 200 through 300 inclusive count as success. Because 300 matches here first, it
            // never reaches the next branch.
            if (200 <= httpReturnCode && httpReturnCode <= 300) {
                result = parseResponse(conn);
                if (ConnectionSdk.getDebug() && result != null) {
                    if (this.transaction != null && transaction.getResponse() == null) {
                        // Bitmap, String and JsonElement results are stored as they are, and other
                        // results as their toString(). A response already set by parseJson is
                        // kept.
                        if (result instanceof Bitmap || result instanceof String || result instanceof JsonElement) {
                            transaction.setResponse(result);
                        } else {
                            transaction.setResponse(result.toString());
                        }
                    }
                }
                apiResponse = ApiResponse.success(result);
                apiResponse.setHeaders(conn.getHeaderFields());
            } else if (300 <= httpReturnCode && httpReturnCode <= 505) {
                apiResponse = ApiResponse.error(new ConnectionSdkException(String.format("Http Response code %d", this.httpReturnCode)));
                result = parseResponse(conn);
                if (result != null) {
                    apiResponse.setResult(result);
                }
                apiResponse.setHeaders(conn.getHeaderFields());
            } else {
                // Any other code, such as 1xx or anything above 505, is thrown with the
                // error-stream text and handled by the catch block below.
                throw new BadHttpResponseException(readStream(conn.getErrorStream()), this.httpReturnCode);
            }
            apiResponse.setHttpReturnCode(this.httpReturnCode);
        } catch (final Exception e) {
            TmoLog.e(e);

            long errorMillis = System.currentTimeMillis();

            if (e.getMessage() != null) {
                TmoLog.e(String.format("Server error: %s HTTP Response Code: %d\n%s", e.getMessage(), this.httpReturnCode, this.url));
                TmoLog.wtf(String.format("Server error: %s HTTP Response Code: %d\n%s", e.getMessage(), this.httpReturnCode, this.url));
            } else {
                TmoLog.e(String.format("Server error: %s HTTP Response Code: %d\n%s", e.toString(), this.httpReturnCode, this.url));
                TmoLog.wtf(String.format("Server error: %s HTTP Response Code: %d\n%s", e.toString(), this.httpReturnCode, this.url));
            }

            HashMap<String, Object> errorExtras = new HashMap<String, Object>();

            // Uses the measured reqTime when the response phase completed, otherwise the time
            // elapsed up to the failure. For example, a connect timeout at the default 30000 ms
            // reports about 30000.
            long totalReqTime = (reqTime == -1) ? (errorMillis - startRequestMillis) : reqTime;

            errorExtras.put("http_response_code", httpReturnCode);
            errorExtras.put("error_msg", e.getMessage() != null ? e.getMessage() : "No error message provided.");
            errorExtras.put("url", requestUrl);
            errorExtras.put("request_time", totalReqTime);
            if (conn != null) {
                errorExtras.put("content-length", conn.getContentLength());
            }

            EventCollector.logErrorToFireStore(this.getClass().getSimpleName(), errorExtras);

            if (this.transaction != null) {
                this.transaction.setConnectMillis(connectMillis);
                this.transaction.setReqTime(System.currentTimeMillis() - startRequestMillis);
                // 0 or -1 means no status was received; the transaction records this as -1.
                if (httpReturnCode == -1 || httpReturnCode == 0) {
                    this.transaction.setStatusCode(-1);
                }
                // When the exception has no message, the transaction response is the number -1
                // rather than text.
                this.transaction.setResponse((e.getMessage() != null) ? e.getMessage() + " >> " + (result != null ? result.toString() : "No valid return") : -1);
            }
            ConnectionSdkException ex;
            // ConnectionSdkException instances pass through unchanged; anything else is wrapped,
            // so callers always see that one error type.
            if (e instanceof ConnectionSdkException) {
                ex = (ConnectionSdkException) e;
            } else {
                ex = new ConnectionSdkException(e);
            }
            apiResponse = ApiResponse.error(ex);
            apiResponse.setHttpReturnCode(this.httpReturnCode);
            // The hook also runs on failure, where conn is still null if openConnection threw, so
            // overrides must accept a null connection.
            onConnected(conn);
        } finally {
            try {
                if (this.transaction != null) {
                    DebugLogger.addTransaction(this.transaction);
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                TmoLog.e(e);
            }
        }
        return apiResponse;
    }

    /**
     * Null keys or values are logged and not stored; setHeaders(String, String) does no such
     * check.
     */
    public void addHeader(String header, String value) {
        if (header != null && value != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(header, value);
        } else {
            TmoLog.e("Trying to set null headers.");
        }
    }

    public PrioritizedCallable<ApiResponse<T>> asObservable() {
        return new PrioritizedCallable<>(this);
    }

    /**
     * Runs execute() and returns the last response. It stops when the attempt succeeds, the code
     * is not retryable, the retry budget is used up, the network is down, the wait is interrupted,
     * or the request is cancelled. With retryCount 2 and every attempt failing with a retryable
     * code, execute() runs three times, and the check at the top ends the loop once retrySoFar
     * reaches 2.
     */
    @Override
    public ApiResponse<T> call() {
        Thread.currentThread();
        // The backoff decides the retry budget, replacing any value set earlier through
        // setNumberOfRetries.
        retryCount = backoff.getRetries();
        int retrySoFar = 0;

        ApiResponse<T> response;
        while (true) {
            response = execute();
            // The local shouldRetry is true when the response succeeded, which ends the loop at
            // once; the shouldRetry method is consulted only for failures.
            boolean shouldRetry = (response != null && response.isSuccess());

            if (shouldRetry || (retrySoFar >= retryCount) || !shouldRetry(response)) {
                break;
            }

            if (!EventCollector.isNetworkConnected()) {
                // Don't retry as long as the network is down.
                TmoLog.d("Network is not connected.");
                break;
            }

            // try to schedule the next time of retry
            long backTime = backoff.nextBackoffInMills();
            if (ConnectionSdk.getDebug()) {
                TmoLog.d("Retry %s backTime: %d", getUrl(), backTime);
            }

            try {
                // this a hack to get a timed pause
                CountDownLatch signal = new CountDownLatch(1);
                // Nothing counts the latch down, so await returns after backTime ms unless the
                // thread is interrupted. An interrupt is logged, the flag is restored and the loop stops.
                signal.await(backTime, TimeUnit.MILLISECONDS);

                // A cancelled request marks its last response as terminated, so isTerminated()
                // reports true and isSuccess() false for the caller.
                if (cancelled) {
                    response.terminate();
                    break;
                }
            } catch (InterruptedException e) {
                TmoLog.e(e);
                Thread.currentThread().interrupt();
                break;
            }
            // retrySoFar is compared before it is incremented; together with the check at the top,
            // this lets up to retryCount extra attempts run.
            if (retrySoFar++ >= retryCount || !shouldRetry(response)) {
                break;
            }
        }
        return response;
    }

    /**
     * Turns the connected response into T. execute() calls it for codes 200 through 505 and
     * disconnects afterwards, so an implementation must read everything it needs before returning.
     * A null result is allowed, since execute checks for it before use.
     */
    public abstract T parseResponse(HttpURLConnection conn) throws IOException;

    /***
     * Reads all bytes of the response, falling back to the error stream.
     *
     * @param conn Must ne already connected. Will be closed by the call to execute().
     * @return byte[] The bytes read from the response.
     *         Will return an empty array if there are no bytes.
     *
     * @throws IOException if the connection can't get nor open an InputStream.
     */
    public byte[] readBytes(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream bais = new ByteArrayOutputStream(bufferSize);
        InputStream is;

        // HttpURLConnection's getInputStream throws for statuses of 400 and above, so the error
        // stream is read instead, which lets error bodies be parsed too.
        try {
            is = conn.getInputStream();
        } catch (IOException e) {
            is = conn.getErrorStream();
        }

        try {
            // getErrorStream returns null when there is no error body; that case becomes the
            // IOException below.
            if (is == null) {
                throw new IOException("Null InputStream");
            }

            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until the end of the stream; an empty body gives a
            // zero-length array.
            for (int len = is.read(buf); len != -1; len = is.read(buf)) {
                bais.write(buf, 0, len);
            }
            return bais.toByteArray();
        } finally {
            // Closes the stream even when reading fails. Closing a ByteArrayOutputStream has no
            // effect, so the returned array is unaffected.
            if (is != null) {
                is.close();
            }
            bais.close();
        }
    }

    /***
     * Reads the response and parses it as JSON.
     *
     * @param conn Already connected. Will be closed by a call to execute().
     * @return JsonElement The assumed response object.
     * @throws IOException if the connection can't get nor open an input stream;
     */
    public JsonElement parseJson(HttpURLConnection conn) throws IOException {
        Gson gson;
        // readBytes throws when neither stream is available; a null parse result is returned
        // without being recorded on the transaction.
        byte[] data = readBytes(conn);
        JsonElement result = NetworkUtils2.parseJsonFromByteArray(data);
        // Pretty-printing happens only in debug mode, so normal requests skip that extra
        // serialization.
        if (ConnectionSdk.getDebug()) {
            gson = new GsonBuilder().setPrettyPrinting().create();
            TmoLog.d("Response Json : " + gson.toJson(result));
        }
        if (this.transaction != null && result != null) {
            this.transaction.setResponse(result);
        }
        return result;
    }

    /**
     * Writes the payload
     *
     * @param os OutputStream @NotNull
     * @param transaction The transaction from the API call.
     * @throws IOException Unable to write payload exception
     */
    public void writePayload(OutputStream os, Transaction transaction) throws ConnectionSdkException, IOException {
        // OutputStreamWriter uses the platform default charset, the same one payload.getBytes() in
        // configureConnection used, so the declared Content-Length matches the bytes sent.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        String payload = getPayload();
        writer.write(payload);

        if (transaction != null) {
            transaction.setRequestPayload(payload);
        }

        writer.flush();
        // Closing the writer also closes os, so nothing can be written to that stream after this
        // call.
        writer.close();
    }

    /**
     * execute() calls this once per attempt: after the status is read when a response arrives, or
     * from the catch block, where the connection may be null.
     */
    public void onConnected(HttpURLConnection conn) {
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Looks the id up only while the static cache is empty and a context is set, so it blocks only
     * until the first lookup succeeds. The Play Services call must not run on the main thread. On
     * a caught failure the stack trace is printed and the cached value, possibly null, is
     * returned.
     */
    public String fetchAdvertisingId() {
        try {
            if (ConnectionSdk.getContext() != null && advertisingId == null) {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ConnectionSdk.getContext());
                advertisingId = adInfo == null ? null : adInfo.getId();
            }
        } catch (IOException |
                GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    /**
     * Must run before connect(), because the request method, timeouts, properties and streaming
     * mode can only be set on an unconnected HttpURLConnection. Example: payload "{}" with
     * chunkSize -1 turns on doOutput and sets Content-Length to 2.
     */
    public void configureConnection(HttpURLConnection conn) throws ConnectionSdkException, ProtocolException, Exception {
        conn.setRequestMethod(this.requestMethod);
        conn.setConnectTimeout(this.connectTimeout);
        conn.setReadTimeout(this.readTimeout);

        for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // A null payload turns off the request body, so execute reads the status without writing
        // anything.
        conn.setDoOutput(this.payload != null);

        if ((conn.getDoOutput()) && (this.chunkSize == -1) && (this.payload != null)) {
            conn.setRequestProperty("Content-Length", Integer.valueOf(this.payload.getBytes().length).toString());
        }

        // In chunked mode the Content-Length header above was skipped.
        if (this.chunkSize != -1) {
            conn.setChunkedStreamingMode(this.chunkSize);
        }
    }

    /**
     * A null backoff is ignored and the current one is kept.
     */
    public ApiRequest setBackoff(Backoff backoff) {
        if (backoff != null) {
            this.backoff = backoff;
        }
        return this;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * Passing -1 returns the request to fixed-length mode with Content-Length.
     */
    public ApiRequest setChunkedMode(int chunkSize) {
        this.chunkSize = chunkSize;
        return this;
    }

    public ApiRequest setHeaders(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    public ApiRequest setHeaders(Map<String, String> keyValuePairs) {
        if (keyValuePairs != null) {
            this.headers.putAll(keyValuePairs);
        } else {
            TmoLog.d("Headers are null.");
        }
        return this;
    }

    public ApiRequest setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public ApiRequest setNumberOfRetries(int retries) {
        retryCount = retries;
        return this;
    }

    public ApiRequest setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public ApiRequest setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public ApiRequest setSomething(Object thingToSet) {
        return this;
    }

    /**
     * Both values are in milliseconds, as HttpURLConnection expects, and 0 there means no timeout.
     */
    public ApiRequest setTimeouts(int connTimeout, int readTimeout) {
        this.connectTimeout = connTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public ApiRequest setUrl(String theUrl) {
        this.url = theUrl;
        return this;
    }
}
