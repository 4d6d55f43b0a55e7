/*
 * Receives a forgot-password outcome: a response, an exception, or an error code with a message
 * and description.
 */
package forgotpassword;

import com.valsaro.commonssdk.utils.Response;

public interface ForgotPasswordCallback {
    void onSuccess(Response input);

    void onError(Exception exception);

    void onError(int errorCode, String message, String errorDescription);
}
