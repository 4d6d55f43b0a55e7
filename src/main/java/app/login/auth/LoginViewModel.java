/*
 * Runs each sign-in path the same way: take one DAT, call the AuthService variant picked by the
 * authCode flag, switch to the main thread, then either post the answer to result or route the
 * failure through onError. An answer that still carries an action is not posted; server actions
 * reach the model through the webViewAction stream subscribed in the constructor, and
 * startServerAction keeps chaining while each answer names a further action. init must run before
 * any sign-in call, because those calls read userInfo, authCode and oauthParams that only init
 * sets. Every subscription goes into one CompositeDisposable that onCleared clears.
 */
package app.login.auth;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.ras.model.UserInfo;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Drives the sign-in screen (LoginView): the user name and password sign-in, the server action
 * (2FA) page a token answer can ask for, the fallback and web pages, and the errors the screen
 * shows. Each call takes a DAT first. A token or auth code that completes the sign-in is posted to
 * result; an access token first fetches the user's first name (profile V3) for the next greeting.
 */
public class LoginViewModel extends ViewModel {

    private final Context context;
    private final AuthService authService;
    private final DatService datService;
    private final LoginView loginView;
    /**
     * Holds every subscription this model starts, so clearing it in onCleared stops all pending
     * calls and the web view action stream together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Typed as Object because it carries an AccessTokenResponse, an AuthCodeResponse, or whatever
     * the fallback or server action call returns.
     */
    private final MutableLiveData<Object> result = new MutableLiveData<>();
    /**
     * Set to true by onError when the failure code asks for the fallback sign-in and the config
     * service allows it.
     */
    private final MutableLiveData<Boolean> showFallback = new MutableLiveData<>();
    /**
     * Set to true only when fallbackLogin itself fails, so the screen can go back to the native
     * form.
     */
    private final MutableLiveData<Boolean> hideFallback = new MutableLiveData<>();
    private UserInfo userInfo;
    /**
     * Picks the auth code variant (true) or the access token variant (false) of every AuthService
     * call.
     */
    private boolean authCode;
    private Map<String, String> oauthParams;

    public LoginViewModel(Context context, AuthService authService, DatService datService, LoginView loginView) {
        // Keeping the application context means a model that outlives its screen does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        this.authService = authService;
        this.datService = datService;
        this.loginView = loginView;
        // Each web view action starts a server action on the main thread; an error is only logged,
        // and in RxJava it also ends this subscription.
        disposables.add(authService.webViewAction().observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> startServerAction(action.getResponse()), Timber::e));
    }

    public LiveData<Object> getResult() {
        return result;
    }

    public LiveData<Boolean> getShowFallback() {
        return showFallback;
    }

    public LiveData<Boolean> getHideFallback() {
        return hideFallback;
    }

    /**
     * Both view calls get the negation of the flag, so sign-in is enabled only while nothing is
     * loading.
     */
    public void setIsLoding(boolean isLoading) {
        loginView.showProgress(!isLoading);
        loginView.enableSignIn(!isLoading);
    }

    /**
     * Sets the screen up: a returning user is greeted by first name with the user id filled in,
     * anyone else sees the header of the host app (or the default one).
     */
    public void init(UserInfo userInfo, boolean authCode, boolean notMeUser, Map<String, String> oauthParams, NalView nalView) {
        this.userInfo = userInfo;
        this.authCode = authCode;
        this.oauthParams = oauthParams;
        // Each optional control shows only when both the NalView asks for it and the matching
        // config service is enabled.
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        loginView.showBackButton(nalView.isBackButton());
        loginView.showKlmi(nalView.isKeepMeLoggedIn() && runTimeVariables.configServiceEnabled(ConfigService.STAY_LOGIN));
        loginView.showPassword(nalView.isShowPassword());
        loginView.showSignup(nalView.isSignUp() && runTimeVariables.configServiceEnabled(ConfigService.SIGN_UP));
        if (nalView.isUnauthorizedPayment() && runTimeVariables.configServiceEnabled(ConfigService.UNAUTHENTICATED_PAYMENT)) {
            loginView.setUnauthorizedPaymentText(new SpannableStringBuilder(context.getString(R.string.sdk_nal_unauthorized_payment)));
        }
        loginView.showUserid(true);
        // A not-me sign-in or a missing stored id gives an empty id, which takes the generic
        // header branch even if a user is stored.
        String userId = notMeUser || userInfo.getUserId() == null ? "" : userInfo.getUserId();
        String firstName = "";
        // A failure to read the first name is logged and leaves it empty, which falls back to the
        // welcome-back text.
        try {
            firstName = userInfo.getFirstName();
        } catch (ASDKException e) {
            Timber.w(e);
        }
        if (!userId.isEmpty()) {
            loginView.setUserID(userId);
            loginView.enableUserid(false);
            // With first name "Ana" the header is the hi string, a space and "Ana"; with a null or
            // empty name it is the welcome-back string.
            loginView.setReturnHeaderText(new SpannableStringBuilder(firstName == null || firstName.isEmpty()
                    ? context.getString(R.string.sdk_nal_welcome_back)
                    : context.getString(R.string.sdk_nal_hi) + " " + firstName));
            loginView.setSignInReturnText();
            // The NAME placeholder in the resource string is replaced by the first name, e.g.
            // "Ana".
            loginView.showNotme(nalView.isNotMe() && runTimeVariables.configServiceEnabled(ConfigService.NOT_ME),
                    firstName == null || firstName.isEmpty() ? context.getString(R.string.sdk_nal_different_tmoid)
                            : context.getString(R.string.sdk_nal_different_tmoid_name_replace).replace("NAME", firstName));
            // Returning early skips setIsLoding(false), since bioLogin puts the screen into
            // loading itself.
            if (userInfo.isBioRegistered() && userInfo.isBioEnabled()) {
                bioLogin();
                return;
            }
        } else {
            // The host's header is read as HTML; without one the default header string is used.
            loginView.setHeaderText(new SpannableStringBuilder(nalView.getHeader() != null
                    ? Html.fromHtml(nalView.getHeader()) : context.getString(R.string.sdk_nal_header)));
            loginView.setHeaderImage();
            loginView.showNotme(false, null);
        }
        setIsLoding(false);
    }

    /**
     * Another user signs in: the stored user stays, the sign-in runs as a not-me user.
     */
    public void notMe() {
        // The flag is global in RunTimeVariables, so it is seen outside this model; the id field
        // is emptied and made editable again.
        RunTimeVariables.getInstance().setNotMeUser(true);
        loginView.setUserID("");
        loginView.enableUserid(true);
        loginView.showNotme(false, null);
        loginView.setHeaderText(new SpannableStringBuilder(context.getString(R.string.sdk_nal_header)));
    }

    /**
     * Only the first DAT answer is used; an unsuccessful one is thrown into the stream, so the
     * caller's error handler gets its ASDKException.
     */
    private Observable<String> datToken() {
        return datService.getEnrichmentOrLDat().take(1).map((DatResponse response) -> {
            if (!response.isSuccess()) {
                throw response.getASDKException();
            }
            return response.getDatToken();
        });
    }

    /**
     * Returns null for any other response type, which the callers treat as a final answer.
     */
    private static String actionOf(Object response) {
        if (response instanceof AccessTokenResponse) {
            return ((AccessTokenResponse) response).getAction();
        }
        return response instanceof AuthCodeResponse ? ((AuthCodeResponse) response).getAction() : null;
    }

    public void login(final String userId, final String password) {
        setIsLoding(true);
        // The keep-me-logged-in choice is stored from the checkbox before the call, whatever the
        // outcome.
        RunTimeVariables.getInstance().setKeepMeLogin(loginView.isKlmiChecked());
        // DAT first, then the sign-in call, then the optional profile fetch; only the final answer
        // reaches the main thread.
        disposables.add(datToken().flatMap(dat -> (authCode
                ? authService.loginAuthCode(userId, password, dat, oauthParams).cast(Object.class)
                : authService.loginAccessToken(userId, password, dat, oauthParams).cast(Object.class))
                .flatMap(response -> withFirstName(response, userId, dat)))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new HideLoadingAction(this))
                .subscribe(response -> {
                    // An answer with an action goes on through the web view action stream.
                    String action = actionOf(response);
                    if (action == null || action.isEmpty()) {
                        result.setValue(response);
                    }
                }, this::onError));
    }

    /**
     * A returning user with a biometric registration signs in with the fingerprint: the signed
     * assertion is exchanged for a token or auth code at the server. When it fails, the form stays
     * for the password.
     */
    public void bioLogin() {
        setIsLoding(true);
        // The identifier sent is authService.getUUID(); take(1) keeps only the first answer.
        disposables.add(datToken().flatMap(dat -> authCode
                ? authService.basAuthCode(authService.getUUID(), dat).cast(Object.class)
                : authService.basAuthAccessToken(authService.getUUID(), dat).cast(Object.class))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new HideLoadingAction(this))
                .subscribe(response -> {
                    String action = actionOf(response);
                    if (action == null || action.isEmpty()) {
                        result.setValue(response);
                    }
                }, this::onError));
    }

    /**
     * Passes through anything that is not an access token answer with a token; otherwise it
     * fetches the profile and still emits the original response.
     */
    private Observable<Object> withFirstName(Object response, String userId, String dat) {
        if (!(response instanceof AccessTokenResponse) || ((AccessTokenResponse) response).getAccessToken() == null) {
            return Observable.just(response);
        }
        String token = ((AccessTokenResponse) response).getAccessToken().getToken();
        // A profile failure becomes an empty value, so the sign-in still succeeds; the profile
        // value itself is dropped. userInfo must already be set by init.
        return authService.profileV3Call(token, userId, userInfo.getTransId(), dat)
                .onErrorReturnItem("").map(profile -> response);
    }

    /**
     * Opens the page of a server action (for example a second factor) and takes the token or auth
     * code it ends with.
     */
    public void startServerAction(final String actions) {
        setIsLoding(true);
        // The view is told the action type and the stored user id before the call runs.
        loginView.serverActionType(userInfo.getUserId(), actions);
        // Not-me is passed as false here, and the stored user id is used rather than a typed one.
        disposables.add(datToken().flatMap(dat -> authService.startServerAction(dat, false, oauthParams, actions, userInfo.getUserId()))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new HideLoadingTask(this))
                .subscribe(response -> {
                    String action = actionOf(response.getResult());
                    // A result naming another action starts that action in turn; e.g. an answer
                    // with action "B" calls startServerAction("B"), until an answer has none.
                    if (action != null && !action.isEmpty()) {
                        startServerAction(action);
                    } else {
                        result.setValue(response.getResult());
                    }
                }, this::onError));
    }

    public void forgotPassword(final String userId) {
        // Goes through openWebFlow, which sets no loading state.
        openWebFlow(datToken().flatMap(dat -> authCode
                ? authService.forgotPasswordAuthCode(context, oauthParams, dat, userId).cast(Object.class)
                : authService.forgotPasswordAccessToken(context, oauthParams, dat, userId).cast(Object.class)));
    }

    public void signUp(final String userId) {
        // The authCode flag is passed to the call as well as choosing its variant.
        openWebFlow(datToken().flatMap(dat -> authCode
                ? authService.signUpAuthCode(userId, dat, authCode, oauthParams).cast(Object.class)
                : authService.signUpAccessToken(userId, dat, authCode, oauthParams).cast(Object.class)));
    }

    /**
     * The fallback (web) sign-in that the server asks for. When it fails the screen returns to the
     * native form.
     */
    public void fallbackLogin(final String userId) {
        setIsLoding(true);
        disposables.add(datToken().flatMap(dat -> authCode
                ? authService.torvoZaAuthCode(userId, dat, authCode, oauthParams).cast(Object.class)
                : authService.torvoZaAccessToken(userId, dat, authCode, oauthParams).cast(Object.class))
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new HideLoadingAction(this))
                .subscribe(result::setValue, throwable -> {
                    hideFallback.setValue(true);
                    showError(throwable);
                }));
    }

    private void openWebFlow(Observable<Object> flow) {
        // Same action filter as the sign-in calls, for one answer only.
        disposables.add(flow.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            String action = actionOf(response);
            if (action == null || action.isEmpty()) {
                result.setValue(response);
            }
        }, this::onError));
    }

    private void onError(Throwable throwable) {
        Timber.d("sign-in failed: %s", throwable.toString());
        // The ASDKException is taken from the throwable or its direct cause; any other failure has
        // no code.
        ASDKException exception = throwable instanceof ASDKException ? (ASDKException) throwable
                : throwable.getCause() instanceof ASDKException ? (ASDKException) throwable.getCause() : null;
        String code = exception != null ? exception.getCode() : null;
        // A FALLBACK_LOGIN or NO_LOCK code with the fallback service enabled asks for the fallback
        // page instead of an alert.
        if ((ExceptionCode.FALLBACK_LOGIN.error_code.equals(code) || ExceptionCode.NO_LOCK.error_code.equals(code))
                && RunTimeVariables.getInstance().configServiceEnabled(ConfigService.FALLBACK_LOGIN)) {
            showFallback.setValue(true);
            return;
        }
        // A deregister action in the message starts biometric de-registration, and the alert is
        // still shown.
        if (authService.containsDeregisterAction(throwable.getMessage())) {
            loginView.startBioDeRegister();
        }
        showError(throwable);
    }

    private void showError(Throwable throwable) {
        ASDKException exception = throwable instanceof ASDKException ? (ASDKException) throwable
                : throwable.getCause() instanceof ASDKException ? (ASDKException) throwable.getCause() : null;
        // Prefers the ASDKException's message; an empty or null message shows the default user
        // name and password text.
        String message = exception != null ? exception.getMessage() : throwable.getMessage();
        // The password field is cleared on every error alert.
        loginView.setPassword("");
        loginView.popActionTypeAlert(context.getString(R.string.login_error_dialog_text),
                message == null || message.isEmpty() ? context.getString(R.string.valid_username_password) : message,
                exception != null ? exception.getCode() : null);
    }

    @Override
    protected void onCleared() {
        // clear disposes every subscription but leaves the container usable for later adds.
        disposables.clear();
    }
}
