package app.forgotpassword;

import com.valsaro.commonssdk.utils.Response;

/**
 * Purpose : Callback interface to pass authentication result to the agent
 **/

public interface AuthCallback {
    /**
     * On success of user authorization
     *
     * @param response
     */
    void onSuccess(Response response);

    /**
     * On failure of user authorization
     *
     * @param errorCode
     * @param errorMessage
     * @param failingUrl
     */
    void onError(int errorCode, String errorMessage, String failingUrl);

    /**
     * On failure of user authorization
     *
     * @param ex
     */
    void onError(Exception ex);
}
