package app.actions;

import com.valsaro.commonssdk.utils.Response;

/**
 * Callback used from within ActionsViewModel to resolve agent with success or failure.
 */
public interface ActionsCallback {


    /**
     * Pass Response object containing result to Agent on success.
     *
     * @param response The response wrapping an AccessToken or AuthCode.
     */
    void onSuccess(Response response);


    /**
     * Pass error information back to agent for failed attempt.
     *
     * @param statusCode is an HTTP-style status code.
     * @param errorCode      is a string error code.
     * @param errorMessage  is a meaningful string describing the error.
     */
    void onError(int statusCode, String errorCode, String errorMessage);

    /**
     * Variant of onError for failures that arrive as an exception rather than as a status code,
     * error code and message.
     */
    void onError(Exception ex);


}
