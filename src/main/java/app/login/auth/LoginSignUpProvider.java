/*
 * Wraps several authentication SDKs behind the AuthService interface and returns every result as
 * an RxJava Observable: password and auth-code login, biometric (BAS) registration and login,
 * forgot-password, server-action pages, TorvoZa login, sign-up, email and profile calls. SDKs that
 * report through callbacks are wrapped with Observable.create, so each one opens its page or
 * request only when subscribed, and again on every new subscription. When a response carries a
 * non-empty action, it is also pushed to a shared PublishSubject as a WebViewAction, tagged 4 on
 * the login and forgot-password paths and 7 on the biometric paths; webViewAction() exposes that
 * stream. Each flow also writes shared state before it runs: the msisdn on the held UserInfo, and
 * for TorvoZa and sign-up the global RunTimeVariables flags. The Activity is held until destroy()
 * clears it.
 */
package app.login.auth;

import android.app.Activity;
import android.content.Context;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.TorvoZaAPIRequest;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

import actions.ActionsAgent;
import actions.ActionsCallback;
import app.auth.sdk.AuthManager;
import bas.api.BasServiceImpl;
import auth.profile.ProfileApi;
import auth.profile.ProfileApiProvider;
import auth.profile.ProfileClient;
import app.auth.storage.SessionManager;
import app.email.EmailServiceImpl;
import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
import torvoza.TorvoZaLauncherImpl;
import torvoza.callback.LoginCallback;
import torvoza.model.TorvoZaError;
import forgotpassword.ForgotPasswordAgentImpl;
import forgotpassword.ForgotPasswordCallback;
import app.webview.WebViewAction;
import app.signup.api.SignUpDispatcher;
import app.signup.callback.SignUpCallback;
import app.signup.error.SignUpError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Holds a single Activity, so one instance belongs to one screen, and destroy() should be called
 * when that screen goes away. Results from the separate SDKs meet here: token and code responses
 * go to each caller's Observable, and their web actions go to the one shared subject.
 */
public class LoginSignUpProvider implements AuthService {
    /**
     * Passed to the BAS, server-action, TorvoZa and sign-up launchers and to the session-id
     * lookups. destroy() sets it to null, so any flow started after that passes a null activity.
     */
    private Activity activity;
    /**
     * Shared across all flows. Most methods overwrite its msisdn before they run, so the last flow
     * started decides which number the next BAS call sends, because the BAS auth methods read this
     * field rather than taking a parameter.
     */
    private UserInfo userInfo;
    /**
     * Taken once from ProfileApiProvider with the application context and used only by
     * profileV3Call.
     */
    private ProfileApi profileRepository;
    /**
     * A PublishSubject does not replay, so a WebViewAction pushed before anyone subscribes to
     * webViewAction() is lost.
     */
    private PublishSubject<WebViewAction> webViewActionSubject;
    private static final String MSISDN_KEY = "msisdn";
    /**
     * Application context for the AuthManager and profile calls, so those calls do not depend on
     * the Activity that destroy() clears.
     */
    private Context appContext;
    /**
     * Keeps the most recent TorvoZa callback. Each TorvoZa subscription replaces it, and destroy()
     * clears it.
     */
    private LoginCallback authCallback;

    /**
     * The activity must be non-null, because its application context is read straight away and a
     * null would throw before any field is set.
     */
    public LoginSignUpProvider(Activity activity, UserInfo userInfo) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.userInfo = userInfo;
        profileRepository = ProfileApiProvider.getInstance(appContext);
        // Created once per provider. Every web action from every flow goes through this one
        // instance.
        webViewActionSubject = PublishSubject.create();

    }

    @Override
    public Observable<WebViewAction> webViewAction() {
        // Returns the subject itself, typed as an Observable. Subscribers receive only the actions
        // emitted after they subscribe.
        return webViewActionSubject;
    }

    /**
     * Turns a password-flow access-token response into a WebViewAction tagged 4. If the action is
     * null or an empty string, nothing is emitted, so only responses that carry an action reach
     * webview subscribers.
     */
    public void accessTokenWebViewAction(AccessTokenResponse accessTokenResponse) {
        if (accessTokenResponse.getAction() == null || accessTokenResponse.getAction().isEmpty()) {
            return;
        }
        WebViewAction webViewAction = new WebViewAction(accessTokenResponse.getAction(), 4);
        webViewActionSubject.onNext(webViewAction);
    }

    /**
     * Does the same as accessTokenWebViewAction, but for auth-code responses. It also uses tag 4
     * and skips null or empty actions.
     */
    public void authCodeWebViewAction(AuthCodeResponse authCodeResponse) {
        if (authCodeResponse.getAction() == null || authCodeResponse.getAction().isEmpty()) {
            return;
        }
        WebViewAction webViewAction = new WebViewAction(authCodeResponse.getAction(), 4);
        webViewActionSubject.onNext(webViewAction);
    }

    @Override
    public Observable<AccessTokenResponse> loginAccessToken(String msisdn, String agid, String transactionId, Map<String, String> queries) {
        userInfo.msisdn(msisdn);
        return AuthManager.getInstance()
                .getAccessToken(appContext, queries, msisdn, agid, transactionId)
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        Timber.v("loginAccessToken accessToken success: "+ accessTokenResponse);
                        // doOnNext runs before the value moves downstream. So a webview subscriber
                        // receives the action before this method's caller receives the response
                        // itself.
                        accessTokenWebViewAction(accessTokenResponse);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("loginAccessToken accessToken failure: "+ throwable);
                    }
                });
    }

    @Override
    public Observable<AuthCodeResponse> loginAuthCode(String msisdn, String agid, String transactionId, Map<String, String> queries) {
        userInfo.msisdn(msisdn);
        return AuthManager.getInstance()
                .getAuthCode(appContext, queries, msisdn, agid, transactionId)
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        Timber.v("loginAuthCode authCode success: "+ authCodeResponse);
                        authCodeWebViewAction(authCodeResponse);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("loginAuthCode authCode failure: "+ throwable);
                    }
                });
    }

    @Override
    public AccessToken getCurrentAccessToken(Context mContext) throws ASDKException {
        return AuthManager.getInstance().getCurrentAccessToken(mContext);
    }

    @Override
    public AuthCode getCurrentAuthCode(Context mContext) throws ASDKException {
        return AuthManager.getInstance().getCurrentAuthCode(mContext);
    }

    @Override
    public String getUUID() throws ASDKException {
        // Unlike the two methods above, this one uses the stored application context instead of a
        // context the caller passes in.
        return AuthManager.getInstance().getCurrentUUID(appContext);
    }

    @Override
    public Observable<String> profileV3Call(String accessToken, String userMsisdn, String transactionId, String clientId) {
        HashMap<String, String> input = new HashMap<>();
        input.put("trans_id", transactionId);
        input.put("access_token", accessToken);
        input.put("user_id", userMsisdn);
        return profileRepository
                .doV3ProfileCall(input, clientId)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Timber.v("profileV3Call profileV3Call success: " + s);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("profileV3Call profileV3Call error: " + throwable);
                    }
                });
    }

    @Override
    public Observable makeProfileCall(Map<String, String> input, String accessToken, Context mContext) throws Exception {

        ProfileClient ob = new ProfileClient(mContext);
        return ob.doV3ProfileCall(input, accessToken);

    }

    @Override
    public Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String clientId, String userId, boolean isPin) throws ASDKException {

        if (isBioSdkAvailable()) {
            // The session id is read when this method is called, not when the stream is
            // subscribed. The auth-code id is tried first, then the access-token id.
            String sessionId = getSessionIdAuthCode();
            return BasServiceImpl.getInstance(activity)
                    .basRegistrationAuthCode(userInfo, sessionId, clientId, userId, isPin).doOnNext(new Consumer<AuthCodeResponse>() {
                        @Override
                        public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                            Timber.d("bio authCodeResponse : " + authCodeResponse);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.d("bio authCodeResponse error: " + throwable);
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String clientId, String userId, boolean isPin) throws ASDKException {
        if (isBioSdkAvailable()) {
            String sessionId = getSessionIdAccessToken();
            return BasServiceImpl.getInstance(activity)
                    .basRegistrationAccessToken(userInfo, sessionId, clientId, userId, isPin).doOnNext(new Consumer<AccessTokenResponse>() {
                        @Override
                        public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                            Timber.d("bio accessTokenResponse : " + accessTokenResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.d("bio accessTokenResponse error: " + throwable);
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<JsonSessionActionResponse> basRegisteredList(String accessToken, UserInfo userInfo, String clientId) throws ASDKException {
        if (isBioSdkAvailable()) {
            return BasServiceImpl.getInstance(activity)
                    .basRegisteredList(accessToken, userInfo, clientId).doOnNext(new Consumer<JsonSessionActionResponse>() {
                        @Override
                        public void accept(JsonSessionActionResponse sessionActionResponse) throws Exception {
                            Timber.d("bio basListResponse : " + sessionActionResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.d("bio basListResponse error: " + throwable);
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<SessionActionResponse> basDeRegister(String sessionId, UserInfo userInfo, String clientId, boolean value, TemplateId key) throws ASDKException {
        if (isBioSdkAvailable()) {
            return BasServiceImpl.getInstance(activity)
                    .basDeRegister(sessionId, userInfo, clientId, value, key).doOnNext(new Consumer<SessionActionResponse>() {
                        @Override
                        public void accept(SessionActionResponse sessionActionResponse) throws Exception {
                            Timber.d("bio basDeregisterResponse : " + sessionActionResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.d("bio basDeregisterResponse error: " + throwable);

                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AccessTokenResponse> basAuthAccessToken(final String clientId, final String rememberMe) throws ASDKException {
        if (isBioSdkAvailable()) {
            return BasServiceImpl.getInstance(activity)
                    .basAuthAccessToken(userInfo, clientId, rememberMe).doOnNext(new Consumer<AccessTokenResponse>() {
                        @Override
                        public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                            Timber.v("basAuth accessToken: " + accessTokenResponse);
                            bioAccessTokenWebViewAction(accessTokenResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.v("basAuth accessToken failure: " + throwable);
                            // For a ServerActionsException the message is used as an action name.
                            // It is published, tagged 7, only when SessionManager.getWebAction
                            // recognises it, so other messages produce no web action.
                            if (throwable instanceof ServerActionsException) {
                                String action = ((ServerActionsException) throwable).getMessage();
                                if (null != SessionManager.getWebAction(action)) {
                                    WebViewAction webViewAction = new WebViewAction(action, 7);
                                    webViewActionSubject.onNext(webViewAction);
                                }
                            }
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<AuthCodeResponse> basAuthCode(final String clientId, final String rememberMe) throws ASDKException {
        if (isBioSdkAvailable()) {
            return BasServiceImpl.getInstance(activity)
                    .basAuthCode(userInfo, clientId, rememberMe, false).doOnNext(new Consumer<AuthCodeResponse>() {
                        @Override
                        public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                            Timber.v("basAuth authCode: " + authCodeResponse);
                            // bioAuthCodeWebViewAction reads the auth code before checking the
                            // action. A response without an auth code therefore throws inside
                            // doOnNext, and RxJava delivers that to the subscriber as an error.
                            bioAuthCodeWebViewAction(authCodeResponse);
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.v("basAuth authCode failure: " + throwable);
                            if (throwable instanceof ServerActionsException) {
                                String action = ((ServerActionsException) throwable).getMessage();
                                if (null != SessionManager.getWebAction(action)) {
                                    WebViewAction webViewAction = new WebViewAction(action, 7);
                                    webViewActionSubject.onNext(webViewAction);
                                }
                            }
                        }
                    });
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
            return Observable.empty();
        }
    }

    @Override
    public Observable<Boolean> sendEmail(String toEmail, String body, UserInfo userInfo, Context context, TemplateId templateId2) {
        return EmailServiceImpl.getInstance().sendEmail(templateId2, toEmail, body, userInfo, context)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return false;
                    }
                });
    }

    @Override
    public Observable<AccessTokenResponse> forgotPasswordAccessToken(final Context context, final Map<String, String> queries, final String agid, final String msisdn) throws ASDKException {
        userInfo.msisdn(msisdn);
        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> emitter) throws Exception {
                ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAccessToken(context, agid, msisdn, queries, new ForgotPasswordCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        if (null != response) {
                            if (response.getResult() instanceof AccessTokenResponse) {
                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();

                                SprintUserCallBackData sprintUserCallBackData = accessTokenResponse.getSprintUserCallBackData();
                                // status 303 marks an unsupported Sprint user
                                if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                                    // The Sprint callback data is stored in AuthManager before the
                                    // error is raised, so code handling UN_SUPPORTED_SPRINT_USER
                                    // can read it back from there.
                                    AuthManager.getInstance().setSprintUserCallBackData(sprintUserCallBackData);
                                    emitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description));
                                } else if (null != accessTokenResponse.getAccessToken()) {
                                    // Here a web action is published only when the response holds
                                    // an access token. The auth-code variant below publishes on
                                    // every non-303 response.
                                    accessTokenWebViewAction(accessTokenResponse);
                                    Timber.d("Forgot Password success response : " + accessTokenResponse);
                                }
                                emitter.onNext(accessTokenResponse);
                            }
                        } else
                            Timber.d("forgot password access token  response is null: ");
                    }

                    @Override
                    public void onError(int i, String s, String s1) {
                        Timber.d("Forgot Password access token error response : " + s);
                        // Compares the numeric code as text. For example, if i is 400 and
                        // BAD_REQUEST.error_code is "400", the error is an ASDKException that
                        // keeps the code. Any other code becomes a plain Throwable that carries
                        // only the message.
                        if (String.valueOf(i).equals(ExceptionCode.BAD_REQUEST.error_code)) {
                            emitter.onError(new ASDKException(String.valueOf(i), s));
                        } else {
                            emitter.onError(new Throwable(s));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Forgot Password access token error response : " + e);

                        // Only the message is kept. Subscribers cannot tell the original exception
                        // type.
                        emitter.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public Observable<AuthCodeResponse> forgotPasswordAuthCode(final Context context, final Map<String, String> queries, final String agid, final String msisdn) throws ASDKException {
        userInfo.msisdn(msisdn);

        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {
                ForgotPasswordAgentImpl.getInstance().showForgotPasswordPageAuthCode(context, agid, msisdn, queries, new ForgotPasswordCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        if (null == response) {
                            Timber.d("forgot password auth code  response is null: ");
                            return;
                        }
                        if (response.getResult() instanceof AuthCodeResponse) {
                            AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                            SprintUserCallBackData sprintUserCallBackData = authCodeResponse.getSprintUserCallBackData();
                            if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                                AuthManager.getInstance().setSprintUserCallBackData(sprintUserCallBackData);
                                emitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description));
                            } else {
                                authCodeWebViewAction(authCodeResponse);
                            }
                            Timber.d("Forgot Password success response : " + authCodeResponse);
                            emitter.onNext(authCodeResponse);
                        }
                    }

                    @Override
                    public void onError(int i, String s, String s1) {

                        Timber.d("Forgot Password auth code error response : " + s);
                        // The same BAD_REQUEST mapping as the access-token flow. A matching code
                        // becomes an ASDKException; anything else becomes a bare Throwable.
                        if (String.valueOf(i).equals(ExceptionCode.BAD_REQUEST.error_code)) {
                            emitter.onError(new ASDKException(String.valueOf(i), s));
                        } else {
                            emitter.onError(new Throwable(s));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Forgot Password auth code error response : " + e);

                        emitter.onError(new Throwable(e.getMessage()));
                    }

                });
            }
        });

    }

    @Override
    public Observable<Response> startServerAction(final String url, final boolean newTab, final Map<String, String> queries, final String title, final String agid) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> emitter) throws Exception {
                // Unlike the other flows, the msisdn is set to agid inside subscribe. So it
                // changes only when the stream is subscribed, not when this method is called.
                userInfo.msisdn(agid);
                ActionsAgent.getInstance().showServerActionPage(activity, url, queries, title, agid, new ActionsCallback() {

                    @Override
                    public void onSuccess(Response o) {
                        if (null != o) {
                            Response response = (Response) o;
                            emitter.onNext(response);
                            Timber.d("Actions webview success response : " + response.getResult());
                        } else
                            Timber.d("Actions webview response is null");
                    }

                    @Override
                    public void onError(Exception error) {
                        Timber.d("Actions webview exception response : " + error);
                        emitter.onError(new Throwable(error.getMessage()));
                    }

                    @Override
                    public void onError(int i, String s, String s1) {
                        Timber.d("Actions webview error response : " + s);
                        emitter.onError(new Throwable(s));
                    }
                });
            }
        });

    }

    @Override
    public Observable<AccessTokenResponse> torvoZaAccessToken(final String name, final String productName, final boolean saveAT, final Map<String, String> data) throws ASDKException {
        RunTimeVariables.getInstance().setWebViewAction("Login");
        RunTimeVariables.getInstance().setAccessToken(!saveAT);

        userInfo.msisdn(name);
        // getWebViewAction is read back right after being set, so the request carries "Login",
        // unless another thread changes the global between these lines.
        final TorvoZaAPIRequest parameters = new TorvoZaAPIRequest(name, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), data);

        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> emitter) throws Exception {
                // The callback goes into a field before the launcher is called, so a later
                // subscription, or destroy(), replaces or clears this instance.
                authCallback = new LoginCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        if (null != response) {
                            if (response.getResult() instanceof AccessTokenResponse) {
                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                Timber.d("TorvoZa access token success response : " + accessTokenResponse);
                                emitter.onNext(accessTokenResponse);
                            }
                        } else
                            Timber.d("TorvoZa access token  response is null: ");
                    }

                    @Override
                    public void onError(TorvoZaError error) {
                        Timber.d("TorvoZa access token error response : " + error.getErrorDescription() + error.getErrorCode());
                        // Only the error description reaches the subscriber. The TorvoZa error
                        // code is written to the log and dropped.
                        emitter.onError(new Throwable(error.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception error) {
                        Timber.d("TorvoZa access token error response : " + error.getMessage());
                        emitter.onError(new Throwable(error.getMessage()));
                    }
                };
                // The TorvoZa page opens on the stored activity. Results come back only through
                // authCallback, which feeds this subscription's emitter.
                TorvoZaLauncherImpl.getInstance().showAccessTokenTorvoZa(activity, productName, parameters, authCallback);
            }
        });
    }

    /**
     * Tries the current access token's SSO session id first. Any Exception, including a null
     * token, falls back to the current auth code's id. If the fallback also fails, its exception
     * goes to the caller.
     */
    public String getSessionIdAccessToken() throws ASDKException {
        try {
            return AuthManager.getInstance().getCurrentAccessToken(activity).getSsoSessionId();
        } catch (Exception e) {
            return AuthManager.getInstance().getCurrentAuthCode(activity).getSsoSessionId();
        }
    }

    /**
     * The reverse order of getSessionIdAccessToken: the auth code's session id first, then the
     * access token's if that throws.
     */
    public String getSessionIdAuthCode() throws ASDKException {
        try {
            return AuthManager.getInstance().getCurrentAuthCode(activity).getSsoSessionId();
        } catch (Exception e) {
            return AuthManager.getInstance().getCurrentAccessToken(activity).getSsoSessionId();
        }
    }

    @Override
    public Observable<AuthCodeResponse> torvoZaAuthCode(final String name, final String productName, final boolean saveAC, final Map<String, String> data) throws ASDKException {
        // Same global settings as torvoZaAccessToken. saveAC true stores false.
        RunTimeVariables.getInstance().setWebViewAction("Login");
        RunTimeVariables.getInstance().setAccessToken(!saveAC);

        userInfo.msisdn(name);
        // As in torvoZaAccessToken, the request is built at call time, so it captures "Login" and
        // whatever transaction id userInfo holds now.
        final TorvoZaAPIRequest parameters = new TorvoZaAPIRequest(name, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), data);

        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {

                authCallback = new LoginCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        if (null != response) {
                            if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                Timber.d("TorvoZa auth code success response : " + authCodeResponse);
                                // Only AuthCodeResponse results are emitted. A null response is
                                // logged, and other result types are dropped without a signal.
                                emitter.onNext(authCodeResponse);
                            }
                        } else
                            Timber.d("TorvoZa auth code  response is null: ");
                    }

                    @Override
                    public void onError(TorvoZaError error) {
                        Timber.d("TorvoZa auth code error response : " + error.getErrorDescription() + error.getErrorCode());
                        // The description becomes the Throwable message. The code appears only in
                        // the log line above.
                        emitter.onError(new Throwable(error.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception error) {
                        Timber.d("TorvoZa auth code error response : " + error.getMessage());
                        emitter.onError(new Throwable(error.getMessage()));
                    }


                };

                // Each subscription replaces authCallback and launches the auth-code TorvoZa page
                // on the held activity.
                TorvoZaLauncherImpl.getInstance().showAuthCodeTorvoZa(activity, productName, parameters, authCallback);
            }
        });
    }

    @Override
    public Observable<AccessTokenResponse> signUpAccessToken(final String userMsisdn, final String productType, final boolean saveAT, final Map<String, String> signUpParametersMap)
            throws ASDKException {
        RunTimeVariables.getInstance().setWebViewAction("SignUp");
        RunTimeVariables.getInstance().setAccessToken(!saveAT);

        userInfo.msisdn(userMsisdn);
        final SignUpAPIRequest parameters = new SignUpAPIRequest(userMsisdn, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), signUpParametersMap);
        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AccessTokenResponse> emitter) throws Exception {

                SignUpDispatcher.getInstance().showAccessTokenSignUp(activity, productType, parameters, new SignUpCallback() {

                    @Override
                    public void onSuccess(Response response) {
                        if (null != response) {
                            if (response.getResult() instanceof AccessTokenResponse) {
                                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                SprintUserCallBackData sprintUserCallBackData = accessTokenResponse.getSprintUserCallBackData();
                                if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                                    // A 303 status in the Sprint data is stored in AuthManager and
                                    // turned into an UN_SUPPORTED_SPRINT_USER error instead of a
                                    // value.
                                    AuthManager.getInstance().setSprintUserCallBackData(sprintUserCallBackData);
                                    emitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description));
                                } else
                                    emitter.onNext(accessTokenResponse);
                                Timber.d("SignUp access token success response : " + accessTokenResponse);

                            } else if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                SprintUserCallBackData sprintUserCallBackData = authCodeResponse.getSprintUserCallBackData();
                                if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                                    AuthManager.getInstance().setSprintUserCallBackData(sprintUserCallBackData);
                                    emitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description));
                                } else
                                    emitter.onNext(new AccessTokenResponse(authCodeResponse.getauthCode(), authCodeResponse.getSessionActions(), authCodeResponse.getAction()));

                                Timber.d("Rebellion SignUp  response : " + authCodeResponse);
                            }
                        } else
                            Timber.d("SignUp access token  response is null: ");

                    }


                    @Override
                    public void onError(SignUpError error) {
                        Timber.d("SignUp access token error response : " + error.getErrorDescription() + error.getErrorCode());
                        // Sign-up errors reach the subscriber as a Throwable holding only the
                        // description. The numeric code is only logged.
                        emitter.onError(new Throwable(error.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception error) {
                        Timber.d("SignUp access token error response : " + error.getMessage());
                        emitter.onError(new Throwable(error.getMessage()));
                    }


                });
            }
        });

    }

    @Override
    public Observable<AuthCodeResponse> signUpAuthCode(final String userMsisdn, final String productType, final boolean saveAC, final Map<String, String> data)
            throws ASDKException {

        RunTimeVariables.getInstance().setWebViewAction("SignUp");
        RunTimeVariables.getInstance().setAccessToken(!saveAC);

        userInfo.msisdn(userMsisdn);
        final SignUpAPIRequest parameters = new SignUpAPIRequest(userMsisdn, RunTimeVariables.getInstance().getWebViewAction(), userInfo.getTransId(), data);

        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AuthCodeResponse> emitter) throws Exception {

                SignUpDispatcher.getInstance().showAuthCodeSignUp(activity, productType, parameters, new SignUpCallback() {

                    @Override
                    public void onSuccess(Response response) {
                        if (null != response) {
                            if (response.getResult() instanceof AuthCodeResponse) {
                                AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                SprintUserCallBackData sprintUserCallBackData = authCodeResponse.getSprintUserCallBackData();
                                // The same 303 handling as the other flows: store the Sprint data,
                                // then fail with UN_SUPPORTED_SPRINT_USER instead of emitting the
                                // code.
                                if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                                    AuthManager.getInstance().setSprintUserCallBackData(sprintUserCallBackData);
                                    emitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description));
                                } else
                                    emitter.onNext(authCodeResponse);
                                Timber.d("SignUp auth code success response : " + authCodeResponse);
                            }
                        } else
                            Timber.d("SignUp auth code response is null: ");
                    }

                    @Override
                    public void onError(SignUpError error) {
                        Timber.d("SignUp auth code error response : " + error.getErrorDescription() + error.getErrorCode());
                        emitter.onError(new Throwable(error.getErrorDescription()));
                    }

                    @Override
                    public void onError(Exception error) {
                        Timber.d("SignUp access token error response : " + error.getMessage());
                        // The message is wrapped in a plain Throwable, as in every other flow, so
                        // the original exception type is lost.
                        emitter.onError(new Throwable(error.getMessage()));
                    }


                });
            }
        });
    }

    /**
     * Drops the activity and the TorvoZa callback. The subject is not completed, so webViewAction
     * subscribers stay attached, and any later flow passes a null activity to its SDK.
     */
    public void destroy() {
        authCallback = null;
        activity = null;
    }

    // The BAS SDK is optional; its entry class is looked up by name to see whether it is bundled.
    private Boolean isBioSdkAvailable() {
        // The lookup runs on every BAS call and is never cached. A missing class is logged at
        // error level and results in false.
        try {
            Class.forName("bas.api.BasServiceImpl");
            return true;
        } catch (ClassNotFoundException e) {
            Timber.e(e);
            return false;
        }

    }

    /**
     * The biometric version of accessTokenWebViewAction. Null or empty actions are skipped, and
     * others are published with tag 7 instead of 4.
     */
    public void bioAccessTokenWebViewAction(AccessTokenResponse accessTokenResponse) {
        if (accessTokenResponse.getAction() == null || accessTokenResponse.getAction().isEmpty()) {
            return;
        }
        WebViewAction webViewAction = new WebViewAction(accessTokenResponse.getAction(), 7);
        webViewActionSubject.onNext(webViewAction);
    }

    /**
     * Logs the auth code's value first, so it requires getauthCode() to be non-null. Like the
     * others, it then skips null or empty actions and publishes the rest with tag 7.
     */
    public void bioAuthCodeWebViewAction(AuthCodeResponse authCodeResponse) {
        Timber.d("Auth code: " + authCodeResponse.getauthCode().getCode());
        if (authCodeResponse.getAction() == null || authCodeResponse.getAction().isEmpty()) {
            return;
        }
        WebViewAction webViewAction = new WebViewAction(authCodeResponse.getAction(), 7);
        webViewActionSubject.onNext(webViewAction);
    }

    @Override
    public boolean containsDeregisterAction(String action) {
        String input = null;
        if (action != null)
            input = action.toLowerCase();

        return (input != null &&
                (input.contains("KEY_DISAPPEARED_PERMANENTLY".toLowerCase()) ||
                        input.contains("AUTHENTICATOR_ACCESS_DENIED".toLowerCase()) ||
                        input.contains("USER_NOT_ENROLLED".toLowerCase())));

    }
}
