/*
 * Callbacks that the login view model uses to drive the screen.
 */
package app.login.auth;

import android.text.SpannableStringBuilder;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public interface LoginView {

    /**
     * Toggles the progress indicator.
     */
    void showProgress(boolean isNotLoading);

    String getPassword();

    void setPassword(String s);

    void setUserID(String s);

    void enableSignIn(boolean is);

    void enableUserid(boolean isEnabled);

    void setHeaderText(SpannableStringBuilder message);

    void setUnauthorizedPaymentText(SpannableStringBuilder unAuthorizedPayment);

    void setSignInReturnText();

    void setReturnHeaderText(SpannableStringBuilder message);

    /**
     * Takes a preference title alongside the message.
     */
    void setDefaultReturnHeaderText(final String prefTitle,SpannableStringBuilder message);


    void setHeaderImage();

    void setDefaultReturnHeaderImage(final String imageUrl);

    void showKlmi(boolean isKLMI);

    /**
     * The string argument travels with the flag so the implementation can show it next to the
     * not-me option.
     */
    void showNotme(boolean isNotme, String isNotmeString);

    boolean isKlmiChecked();

    void finishActivity();

    /**
     * Hands a UUID and an action-type string to the screen, while startServerAction below takes an
     * int instead.
     */
    void serverActionType(final String uuId, final String actionType);

    void startServerAction(final String uuid, final int integer);

    void showSignup(boolean isSignUpVisible);

    void showUserid(boolean isVisible);

    void showPassword(boolean passwordVisible);

    void showBackButton(boolean backButtonVisible);

    void startBioDeRegister();

    void startBioPushWeb(String uri);

    /**
     * Receives the entered user ID and password so the alert can show or reuse them.
     */
    void popAlertDialog(String getUserid, String getPassword);

    void popActionTypeAlert(String title, String errorMessage, String actionType);

    void showBioPushStatus(final String response);

    /**
     * Can throw ASDKException, so callers must catch it.
     */
    void showBioRegisterAlertDialog() throws ASDKException;

    void validateBioAuthentication();
    }
