/*
 * Receives the sign-up result: a Response on success, or either a SignUpError or a raw Exception
 * on failure.
 */
package app.signup.callback;

import app.signup.error.SignUpError;

import com.valsaro.commonssdk.utils.Response;

public interface SignUpCallback {
    void onSuccess(Response response);
    void onError(SignUpError error);
    void onError(Exception exception);
}
