/*
 * Holds the outcome of one ApiRequest attempt: a result or a ConnectionSdkException, plus the
 * response headers, the status code, and a terminated flag that the retry loop sets when a request
 * is cancelled.
 */
package app.net.request;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import app.log.TmoLog;

import java.util.List;
import java.util.Map;

public class ApiResponse<T> {

    public final ConnectionSdkException error;
    private Map<String, List<String>> headers;
    public T result = null;
    private boolean terminated = false;
    /**
     * Stays 0 when no status was received.
     */
    private int httpReturnCode = 0;

    /**
     * Logs the error when it is non-null. error(null) builds a response that still counts as a
     * success.
     */
    private ApiResponse(ConnectionSdkException error) {
        this.error = error;
        if (error != null) {
            TmoLog.e("got error: " + error);
        }
    }

    private ApiResponse(T success) {
        this.result = success;
        this.error = null;
        TmoLog.d("got result: " + (success != null ? success.toString() : "null"));
    }

    public static <T> ApiResponse<T> error(ConnectionSdkException error) {
        return new ApiResponse<>(error);
    }

    public static <T> ApiResponse<T> success(T success) {
        return new ApiResponse<>(success);
    }

    public void terminate() {
        terminated = true;
    }

    public ConnectionSdkException getError() {
        return error;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getHttpReturnCode() {
        return httpReturnCode;
    }

    public T getResult() {
        return result;
    }

    /**
     * Turns false once terminate() is called, even when no error was recorded. An error response
     * can still carry a parsed body in result.
     */
    public boolean isSuccess() {
        return (error == null) && !terminated;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setHttpReturnCode(int httpReturnCode) {
        this.httpReturnCode = httpReturnCode;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
