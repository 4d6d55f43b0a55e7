/*
 * Implements the SDK agent as a process-wide singleton that ties together DAT tokens, OAuth
 * access-token and auth-code requests, biometric registration, logout and per-client feature
 * flags. getInstance builds the single instance. Its constructor stores the identifiers and the
 * environment in the shared RunTimeVariables, loads the feature config, and starts the DAT agent,
 * the API guard and network time. Token requests choose between two paths based on session
 * validity and the not-me user flag: a silent flow that trades a DAT for a token, or a NAL
 * activity login. Access-token, auth-code and logout calls record primaryAppParams and network
 * time in fields, and their success or error callbacks later pass these to a REM report.
 */
package com.valsaro.asdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import app.http.ApiGuard;
import app.net.request.ConnectionSdk;
import app.auth.sdk.AuthManager;
import app.sdk.auth.config.ConfigApi;
import app.auth.storage.AuthPreferences;
import app.auth.storage.SessionManager;
import bas.api.BasServiceImpl;
import app.session.model.SessionActionResponse;
import app.util.AppUtils;
import app.res.FcmSdkHandler;
import auth.profile.ProfileApiProvider;
import auth.webview.SdkPreferenceStore;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.ConfigurationPref;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.ShapeApiGuard;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Basic android sdk implementation. This class provides method to access api's like
 * oauth and user
 *
 */
public class AsdkImpl implements AsdkAgent {



    /**
     * Key in oauthParams whose value selects the app language through setLanguageFromCode.
     */
    private static final String LANGUAGE_KEY = "language";
    /**
     * REM report parameters of the latest access-token, auth-code or logout call. The result
     * callbacks read this field when they fire, so a newer call replaces what an earlier pending
     * one will report.
     */
    private PrimaryAppParams primaryAppParams;
    /**
     * The single agent instance, created by getInstance and set back to null by destroyAgent.
     */
    private static AsdkImpl agentInstance;
    /**
     * Source of every standard, AKA and enriched DAT used here; built once in the constructor.
     */
    private DatSdkAgent datAgent;
    private Context context;
    private ShapeApiGuard shapeApiGuard;
    /**
     * Set in the constructor; fetchNetworkTime asks NetworkTime.getInstance directly rather than
     * using this field.
     */
    private NetworkTime networkTime;
    /**
     * Caches the feature config text per environment and client; storeConfiguration recreates it
     * if it is null.
     */
    private ConfigurationPref configPref;
    /**
     * Result of the last isDatExpired call, which isDatRefreshed returns unchanged.
     */
    private boolean datRefreshed;
    /**
     * Network time captured for the REM report of the latest request; it is 0 when the time could
     * not be fetched.
     */
    private long currentNetworkTime;
    private final long dayInSeconds = 86400L;
    /**
     * View handed to every NAL activity launch; the constructor sets a default, and setNalOverride
     * replaces it.
     */
    private NalView nalView;

    /**
     * Order matters here. configPref and the environment must be set before loadFeatureConfig,
     * which keys its cache on both. The client and transaction ids must be in RunTimeVariables
     * before the DAT agent is built from them.
     */
    private AsdkImpl(final Context context, final Environment environment, final String transId,
                     final Map<String, String> oauthParams) throws ASDKException {

        // Arguments are checked in order, and only the first missing one is reported through
        // ExceptionHandler.
        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        } else if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");
        } else if (transId == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "transId is missing");
        } else if (oauthParams == null || oauthParams.isEmpty()) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "oauthParams is missing");
        } else if (oauthParams.get("client_id") == null || oauthParams.get("client_id").isEmpty()) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "client_id is missing in oauthParams");
        }



		this.context = context;

        // Replaces the default handler for every thread: any uncaught exception is recorded as a
        // crash session action, and then handleUncaughtCrash ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleUncaughtCrash(context, thread, throwable));

        // Must exist before loadFeatureConfig, which reads and writes its cache through this
        // preference store.
        configPref = new ConfigurationPref(context);

        // Update run time variables with version
        RunTimeVariables.getInstance().setSdkVersion("10.0.12.13");

        // Update run time variables with transaction id
        RunTimeVariables.getInstance().setTransId(transId);

        // Update run time variables with client id
        RunTimeVariables.getInstance().setClientId(oauthParams.get("client_id"));

        // Update run time variables with environment
        setupEnvironment(environment);

        // Runs after setupEnvironment because the cache key combines the stored environment name
        // with the client id.
        loadFeatureConfig();

        // Push handling receives the environment's toString text, while the DAT agent below
        // receives name().
        FcmSdkHandler.getInstance().init(context, environment.toString());
        // Marks the shared state as initialized once the environment, feature flags and push
        // handling are set up.
        RunTimeVariables.getInstance().setAgentInitialized(true);

        String envString = environment.name();

        // Initialize the DatSdkAgent
        Timber.d("Initialize DAT from Asdk Wrapper");
        isBioRegistered();
        // Built from the client and transaction ids just stored in RunTimeVariables, so those
        // assignments must come first.
        datAgent = new DatSdkAgentImpl.DatAgentBuilder().setClientId(RunTimeVariables.getInstance().getClientId())
                .setContext(context).setEnvironment(envString).setTransId(RunTimeVariables.getInstance().getTransId()).build();

        // Creates the API guard and also publishes it into RunTimeVariables.
        initApiGuard2(context, environment);

        // Initialize the NetworkTime to get the correct time in the device.
        networkTime = NetworkTime.getInstance(context);

        // Fire the DAT call; the network SDK signs its requests with the token
        datAgent.getLDat().subscribe(datResponse -> ConnectionSdk.initializeSdk(context, datResponse.getDatToken()), throwable -> { });

		// Fire Enriched DAT call when the device supports it.
        if (canGetEnrichedDat()) {
            // The subscription discards both the response and any error, so this line only
            // triggers the enriched DAT request.
            getEnrichedDatToken().subscribe(datResponse -> { }, throwable -> { });
        }

        // Initialize the default NAL view
        if (nalView == null) {
            // nalView is always null on a fresh instance, so this installs the default view that
            // getNalView returns until setNalOverride replaces it.
            nalView = new NalView();
        }
    }

    /**
     * Fills UserInfo as the primary user only when it has no transaction id yet. An existing
     * profile keeps its ids, unlike the registration flows, which always overwrite them with a new
     * random UUID.
     */
    private UserInfo initUserInfo() throws ASDKException {
        UserInfo userInfo = UserInfo.getInstance(context);
        if (userInfo.getTransId() == null || userInfo.getTransId().isEmpty()) {
            userInfo.bioUpdateEmail(false)
                    .clientId(RunTimeVariables.getInstance().getClientId())
                    .isPrimaryUser(true)
                    .userId(new AuthPreferences(context).get("com.valsaro.userId"))
                    .transId(UUID.randomUUID().toString());
        }
        return userInfo;
    }

    /**
     * Starts a REM report parameter builder for the request flows; only the flow name
     * (access_token, auth_code or logout) differs, and callers add STATUS and build.
     * SSO_TTL_REMAINING is computed now and refreshed again when the result arrives.
     */
    private PrimaryAppParams.Builder createParamsBuilder(String flow) throws ASDKException {
        return new PrimaryAppParams.Builder()
                .FLOW(flow)
                .AUTH_PARAMS(RunTimeVariables.getInstance().getOauthParams())
                .FLOW_COMPONENT("login")
                .LOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"))
                .SSO_TTL_REMAINING(getSsoTtlRemaining())
                .TRANS_ID(RunTimeVariables.getInstance().getTransId());
    }


    /**
     * Returns the remaining SSO session lifetime as text, or null when no TTL is stored. If the
     * conversion throws, the raw stored TTL read just before is returned. If the read itself
     * throws, the result is null.
     */
    private String getSsoTtlRemaining() {
		String ssoTTlRemaining = null;

		try {
			ssoTTlRemaining = new AuthPreferences(context).get("com.valsaro.rassdk_session_ttl");
			if (ssoTTlRemaining != null) {
				// String concatenation turns the remaining-time value returned by SessionManager
				// into text for the report parameters.
				ssoTTlRemaining = "" + SessionManager.sessionExpirationRemaining(context, ssoTTlRemaining);
			}
		} catch (ASDKException e) {
            // Fall back to the value read so far
		}

		return ssoTTlRemaining;
	}

		/**
		 * Returns the current network time, or 0 when NetworkTime reports an error, so callers
		 * always get a number to pass to GenerateRemReport.
		 */
		private long fetchNetworkTime() {
		long currentNetworkTime = 0;
		try {
			currentNetworkTime = NetworkTime.getInstance(context).getCurrentTimeFromNetwork();
		} catch (ASDKException e) {
			Timber.e("NetworkTime error" + e.getMessage());
		}
		return currentNetworkTime;
	}

    @Override
    public Observable<DatResponse> getDatSilentWithTimeOut() throws ASDKException {
        return null;
    }

    /**
     * The chain runs in order: registration init, then the first DAT (take(1) keeps it to one
     * token), then a registration access-token call. UserInfo is reset to the primary user with a
     * fresh random transaction id before each registration. A failed DAT turns into an error
     * stream.
     */
    @Override
    public Observable<AccessTokenResponse> registerBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasServiceImpl basService = BasServiceImpl.getInstance(activity);
        return basService.initDorroTroForReg().flatMap((Function<String, ObservableSource<DatResponse>>)(result) -> getDat()).take(1).flatMap((Function<DatResponse, ObservableSource<AccessTokenResponse>>)(datResponse) -> {
            if (datResponse.isSuccess()) {
                UserInfo userInfo = UserInfo.getInstance(context);
                userInfo.bioUpdateEmail(false).clientId(RunTimeVariables.getInstance().getClientId()).isPrimaryUser(true)
                        .userId(new AuthPreferences(context).get("com.valsaro.userId"))
                        .transId(UUID.randomUUID().toString());
                return basService.basRegistrationAccessToken(userInfo,
                        AuthManager.getInstance().getCurrentSessionId(activity),
                        AuthManager.getInstance().getCurrentUUID(activity), datResponse.getDatToken(), false);
            } else {
                // new Throwable(cause) wraps the ASDKException as the cause, so subscribers
                // receive a plain Throwable and must read getCause to reach the SDK error.
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Same chain as registerBio, but it ends in basRegistrationAuthCode, so the caller receives an
     * auth code instead of an access token.
     */
    @Override
    public Observable<AuthCodeResponse> registerBioAuthCode(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasServiceImpl basService = BasServiceImpl.getInstance(activity);
        return basService.initDorroTroForReg().flatMap((Function<String, ObservableSource<DatResponse>>)(result) -> getDat()).take(1).flatMap((Function<DatResponse, ObservableSource<AuthCodeResponse>>)(datResponse) -> {
            if (datResponse.isSuccess()) {
                UserInfo.getInstance(context).bioUpdateEmail(false).clientId(RunTimeVariables.getInstance().getClientId()).isPrimaryUser(true)
                        .userId(new AuthPreferences(context).get("com.valsaro.userId"))
                        .transId(UUID.randomUUID().toString());
                return basService.basRegistrationAuthCode(UserInfo.getInstance(context),
                        AuthManager.getInstance().getCurrentSessionId(activity),
                        AuthManager.getInstance().getCurrentUUID(activity),
                        datResponse.getDatToken(), false);
            } else {
                return Observable.error(new Throwable(datResponse.getASDKException()));
            }
        });
    }

    /**
     * Errors from UserInfo are only logged; the caller gets no signal that the flag was not
     * stored.
     */
    @Override
    public void setBioEnabled(boolean isBioRegistered) {
        try {
            UserInfo.getInstance(context).isBioEnabled(isBioRegistered);
        } catch (ASDKException e) {
            Timber.e(e.getMessage());
        }
    }

    @Override
    public boolean isBioCapable() {
        return BasUtils.isBioCapabale(context);
    }

    @Override
    public boolean isBioEnrolled() {
        return BasUtils.isBioEnrolled(context);
    }

    /**
     * Returns false both when bio is disabled and when UserInfo cannot be loaded.
     */
    @Override
    public boolean isBioEnabled() {
        try {
            return UserInfo.getInstance(context).isBioEnabled();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * As with isBioEnabled, a UserInfo failure is logged and reported as not registered.
     */
    @Override
    public boolean isBioRegistered() {
        try {
            return UserInfo.getInstance(context).isBioRegistered();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * Takes the first DAT and exchanges it, together with the current UUID, for an access token
     * through BAS. initUserInfo only fills a profile that has no transaction id, so an existing
     * user's ids are reused.
     */
    @Override
    public Observable<AccessTokenResponse> authenticateBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        BasServiceImpl basService = BasServiceImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
            @Override
            public ObservableSource<AccessTokenResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    return basService.basAuthAccessToken(initUserInfo(),
                            AuthManager.getInstance().getCurrentUUID(activity), datResponse.getDatToken());
                } else {
                    return Observable.error(new Throwable(datResponse.getASDKException()));
                }
            }
        });
    }

    /**
     * Auth-code counterpart of authenticateBio, with the same first-DAT gating and the same error
     * wrapping for a failed DAT.
     */
    @Override
    public Observable<AuthCodeResponse> authenticateBioAuthCode(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        BasServiceImpl basService = BasServiceImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
            @Override
            public ObservableSource<AuthCodeResponse> apply(DatResponse datResponse) throws Exception {
                if (datResponse.isSuccess()) {
                    return basService.basAuthCode(initUserInfo(),
                            AuthManager.getInstance().getCurrentUUID(activity), datResponse.getDatToken(), false);
                } else {
                    return Observable.error(new Throwable(datResponse.getASDKException()));
                }
            }
        });
    }

    /**
     * Takes the first DAT and asks BAS to delete the bio template for the current UUID. The
     * oauthParams argument replaces the shared params even when it is null, which is what
     * clearUserInfo passes.
     */
    @Override
    public Observable<SessionActionResponse> deRegisterBio(final Activity activity, final Map<String, String> oauthParams) throws ASDKException {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        final BasServiceImpl basService = BasServiceImpl.getInstance(activity);
        return getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<SessionActionResponse>>() {
            @Override
            public ObservableSource<SessionActionResponse> apply(DatResponse datResponse) throws Exception {
                // The UUID is read before the DAT check, so it is fetched even when the DAT failed
                // and an error is returned.
                String uuid = AuthManager.getInstance().getCurrentUUID(activity);
                if (datResponse.isSuccess()) {
                    return basService.basDeRegister(datResponse.getDatToken(), UserInfo.getInstance(context),
                            uuid, true, TemplateId.getBioTemplateDelete(activity.getApplicationContext()));
                } else {
                    return Observable.error(new Throwable(datResponse.getASDKException()));
                }
            }
        });
    }

    @Override
    public void getEUIProfileAppURL(final Activity activity, String name, String url, Map<String, String> oauthParams) {

    }

    /**
     * Runs the v1 profile call with the shared transaction id. The REM report for the given name
     * is written only after the stream completes normally; an error skips the report.
     */
    @Override
    public Observable<String> getProfileDetails(final Context context, final String url, final String name) {
        return ProfileApiProvider.getInstance(context).doV1ProfileCall(RunTimeVariables.getInstance().getTransId(), url,
                name).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                GenerateRemReport.generateRemReport(context, name);
            }
        });
    }

    @Override
    public void getSessionInstanceToken() { }

    @Override
    public boolean isNotMeUser() {
        return RunTimeVariables.getInstance().isNotMeUser();
    }

    @Override
    public boolean isSprintConfig() {
        return RunTimeVariables.getInstance().isRnRConfigTextHint();
    }


    /**
     * Silent token flow, used when a session is valid. It wraps the first DAT into a one-value
     * stream of the token string and exchanges that token for an access token. It then either
     * passes the response through or, when the server names an action, hands off to the NAL
     * activity for that action.
     */
    private Observable<AccessTokenResponse> createAccessTokenFlow(final Context context, final Map<String, String> oauthParams, final boolean isNotMeUser) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                datAgent.getDat().take(1).subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("AsdkImpl: DAT Token received");
                        if (datResponse.isSuccess()) {
                            // After onError the emitter ignores onComplete, so both branches can
                            // share the completion call below; on success the single token is
                            // followed by completion.
                            emitter.onNext(datResponse.getDatToken());
                        } else {
                            emitter.onError(new Throwable(datResponse.getASDKException()));
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String dat) throws Exception {
                return AuthManager.getInstance().getAccessToken(context, oauthParams, null, null, dat);
            }
        }).flatMap(new Function<AccessTokenResponse, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AccessTokenResponse response) throws Exception {
                AppUtils.checkRebellionUser(response, null, new AuthPreferences(context).get("com.valsaro.userId"), context);
                // Marks the login as silent even when the NAL activity is opened next to handle an
                // action.
                RunTimeVariables.getInstance().setSilentLogin(true);
                String action = response.getAction();
                // Any non-empty action string switches the result to the NAL action flow, which
                // emits through its own emitter. An empty or missing action passes the token
                // response straight through.
                if (action != null && !TextUtils.isEmpty(action)) {
                    return startNalFlowFor(context, oauthParams, false, isNotMeUser, action);
                } else {
                    return Observable.just(response);
                }
            }
        });
    }

    /**
     * Interactive login. It clears any leftover session, resets UserInfo to the primary user with
     * a new transaction id, and turns keep-me-logged-in off. These steps run as soon as the flow
     * is built, but the NAL activity opens only on subscribe. The activity receives the emitter,
     * so results and errors come from it, and isAuthCode must match the type T.
     */
    private <T> Observable<T> createNalLoginFlow(final Context context, final Map<String, String> oauthParams, final boolean isAuthCode) throws ASDKException {
        if (!SessionManager.isSessionTtlEmpty(context)) {
            SessionManager.clearSession();
        }
        final UserInfo userInfo = UserInfo.getInstance(context);
        userInfo.bioUpdateEmail(false).clientId(RunTimeVariables.getInstance().getClientId()).isPrimaryUser(true).userId(new AuthPreferences(context).get("com.valsaro.userId")).transId(UUID.randomUUID().toString());
        RunTimeVariables.getInstance().setKeepMeLogin(false);
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                Timber.i("AsdkImpl: Opening the NALActivity");
                NALActivity.startNalActivity(context, userInfo, isAuthCode, false, oauthParams, getNalView(), emitter);
            }
        });
    }


    /**
     * Logs out the current primary or not-me session. Without a valid session it immediately
     * returns a successful LogoutResponse with no actions, with no DAT, network call or REM
     * report. Otherwise the first DAT is passed to AuthManager.logout. A REM report is written on
     * error, or when the response carries session actions.
     */
    @Override
    public Observable<LogoutResponse> logout(final Map<String, String> oauthParams) {

        try {
            primaryAppParams = createParamsBuilder("logout").STATUS("success").build();
            GenerateRemReport.setPrimaryAppParams(primaryAppParams);
            if (context == null) {
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.NULL_VALUE,
                        "Context should not be null");
            }
            // Sets the shared logout flag and clears the silent-login flag that the silent token
            // flows set.
            RunTimeVariables.getInstance().setFromLogout(true);
            RunTimeVariables.getInstance().setSilentLogin(false);
            // Re-applies the feature flags from the cached config text, which storeConfiguration
            // may have replaced with the remote configuration since start-up.
            loadFeatureConfig();
            if (RunTimeVariables.getInstance().isNotMeUser()) {
                if (!SessionManager.isNotMeSessionValid()) {
                    return Observable.just(new LogoutResponse(true, new ArrayList<SessionAction>()));
                }
            } else {
                if (!SessionManager.isSessionValid(context)) {
                    return Observable.just(new LogoutResponse(true, new ArrayList<SessionAction>()));
                }
            }
            return Observable.<String>create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    datAgent.getDat().take(1).subscribe(new Consumer<DatResponse>() {
                        @Override
                        public void accept(DatResponse datResponse) throws Exception {
                            Timber.d("AsdkImpl: DAT Token received");
                            if (datResponse.isSuccess()) {
                                emitter.onNext(datResponse.getDatToken());
                            } else {
                                emitter.onError(new Throwable(datResponse.getASDKException()));
                            }
                            emitter.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            emitter.onError(throwable);
                        }
                    });
                }
            }).flatMap(new Function<String, ObservableSource<LogoutResponse>>() {
                @Override
                public ObservableSource<LogoutResponse> apply(String dat) throws Exception {
                    // Captured here, at subscription time, unlike the request flows, which read
                    // the time when their observable is built.
                    currentNetworkTime = fetchNetworkTime();
                    return AuthManager.getInstance().logout(context, oauthParams, dat);
                }
            }).doOnNext(new Consumer<LogoutResponse>() {
                @Override
                public void accept(LogoutResponse logoutResponse) throws Exception {
                    // A response with no session actions skips the report. Otherwise its actions
                    // are swapped for the ones collected by GenerateRemReport, and the TTL and
                    // login id are refreshed before reporting.
                    if (!logoutResponse.getSessionActions().isEmpty()) {
                        logoutResponse.getSessionActions().clear();
                        logoutResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                        primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                        primaryAppParams.setLOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                        GenerateRemReport.generateRemReport(context,
                                primaryAppParams, currentNetworkTime, getCurrentDat());
                    }
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                    GenerateRemReport.generateRemReport(context,
                            primaryAppParams, currentNetworkTime, getCurrentDat());
                }
            });
        } catch (ASDKException e) {
            Timber.e(e.getMessage());
            return Observable.error(e);
        }
    }

    /**
     * Puts acr_values into the caller's map, which is modified in place, and then delegates to
     * requestAccessToken. Cookies are marked as not to be deleted. The language is applied here
     * and again inside requestAccessToken.
     */
    @Override
    public Observable<AccessTokenResponse> requestAccessTokenWith2FA(final Context context, final Map<String, String> oauthParams,
                                                                     final String acrValues) {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        RunTimeVariables.getInstance().setShouldDeleteCookies(false);
        if (oauthParams.containsKey(LANGUAGE_KEY)) {
            String locale = oauthParams.get(LANGUAGE_KEY);
            setLanguageFromCode(locale);
        }
        try {
            if (acrValues != null) {
                oauthParams.put("acr_values", acrValues);
            }
            return requestAccessToken(context, oauthParams);
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return Observable.error(e);
        }
    }

    /**
     * Builds the access-token stream for the current user. Validation, default parameters and the
     * choice between a silent flow and a NAL login happen now. The REM report and the one-time
     * config fetch run when the result or error arrives.
     */
    @Override
    public Observable<AccessTokenResponse> requestAccessToken(final Context context, final Map<String, String> oauthParams) {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        Observable<AccessTokenResponse> observable;

        try {
            // Initialise primary app params for the REM report
            primaryAppParams = createParamsBuilder("access_token").STATUS("success").build();
            GenerateRemReport.setPrimaryAppParams(primaryAppParams);

            // A null or empty map is reported as a custom exception, and a null context as a
            // system exception, through ExceptionHandler.
            if (oauthParams == null || oauthParams.size() == 0) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
            } else if (context == null) {
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
            }

            if (oauthParams.containsKey(LANGUAGE_KEY)) {
                String locale = oauthParams.get(LANGUAGE_KEY);
                setLanguageFromCode(locale);
            }

            // redirect_uri gets a default only when it is absent, so a caller's value wins; both
            // puts modify the caller's map.
            if (!oauthParams.containsKey("redirect_uri")) {
                oauthParams.put("redirect_uri", "https://localhost");
            }
            // display is always forced to sdk for access tokens, overriding any caller value;
            // requestAuthCode uses app instead.
            oauthParams.put("display", "sdk");

            // There are four cases. A not-me user with a valid not-me session gets the silent flow
            // flagged as not-me. A not-me user with an invalid session has that user cleared and
            // gets a full NAL login. A primary user with a valid session gets the silent flow. Any
            // other user gets a NAL login.
            if (RunTimeVariables.getInstance().isNotMeUser()) {
                if (SessionManager.isNotMeSessionValid()) {
                    observable = createAccessTokenFlow(context, oauthParams, true);
                } else {
                    SessionManager.clearNotMeUser();
                    observable = createNalLoginFlow(context, oauthParams, false);
                }
            } else {
                if (SessionManager.isSessionValid(context)) {
                    observable = createAccessTokenFlow(context, oauthParams, false);
                } else {
                    observable = createNalLoginFlow(context, oauthParams, false);
                }
            }
        } catch (ASDKException e) {
            Timber.e(e);
            observable = Observable.error(e);
        }
        // Read once when the observable is built, before any subscription, and shared with the
        // report callbacks through the field.
        currentNetworkTime = fetchNetworkTime();
        return observable.doOnNext(new Consumer<AccessTokenResponse>() {
            @Override
            public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                // Replaces the server's session actions with those collected by GenerateRemReport.
                // It then refreshes the TTL and login id, which the login may have changed, before
                // writing the report.
                accessTokenResponse.getSessionActions().clear();
                accessTokenResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                primaryAppParams.setLOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                GenerateRemReport.generateRemReport(context,
                        primaryAppParams, currentNetworkTime, getCurrentDat());
                // Requests the remote configuration the first time a token is delivered.
                fetchConfigOnce(context);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                GenerateRemReport.generateRemReport(context,
                        primaryAppParams, currentNetworkTime, getCurrentDat());
            }
        });
    }

    /**
     * Auth-code twin of requestAccessToken. It has the same validation, defaults and four-way flow
     * choice, but uses the flow name auth_code, display app, and isAuthCode true for NAL logins.
     */
    @Override
    public Observable<AuthCodeResponse> requestAuthCode(final Context context, final Map<String, String> oauthParams) {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        Observable<AuthCodeResponse> observable;
        try {
            // Initialise primary app params for the REM report
            primaryAppParams = createParamsBuilder("auth_code").STATUS("success").build();
            GenerateRemReport.setPrimaryAppParams(primaryAppParams);

            if (oauthParams == null || oauthParams.size() == 0) {
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
            } else if (context == null) {
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
            }

            if (oauthParams.containsKey(LANGUAGE_KEY)) {
                String locale = oauthParams.get(LANGUAGE_KEY);
                setLanguageFromCode(locale);
            }

            if (!oauthParams.containsKey("redirect_uri")) {
                oauthParams.put("redirect_uri", "https://localhost");
            }
            oauthParams.put("display", "app");


            if (RunTimeVariables.getInstance().isNotMeUser()) {
                if (SessionManager.isNotMeSessionValid()) {
                    observable = createAuthCodeFlow(context, oauthParams, true);
                } else {
                    SessionManager.clearNotMeUser();
                    observable = createNalLoginFlow(context, oauthParams, true);
                }
            } else {
                if (SessionManager.isSessionValid(context)) {
                    observable = createAuthCodeFlow(context, oauthParams, false);
                } else {
                    observable = createNalLoginFlow(context, oauthParams, true);
                }
            }
        } catch (ASDKException e) {
            Timber.e(e);
            observable = Observable.error(e);
        }
        currentNetworkTime = fetchNetworkTime();
        return observable.doOnNext(new Consumer<AuthCodeResponse>() {
            @Override
            public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                authCodeResponse.getSessionActions().clear();
                authCodeResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions());
                primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                primaryAppParams.setLOGIN_ID(new AuthPreferences(context).get("com.valsaro.userId"));
                GenerateRemReport.generateRemReport(context,
                        primaryAppParams, currentNetworkTime, getCurrentDat());
                fetchConfigOnce(context);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                primaryAppParams.setSSO_TTL_REMAINING(getSsoTtlRemaining());
                GenerateRemReport.generateRemReport(context,
                        primaryAppParams, currentNetworkTime, getCurrentDat());
            }
        });
    }


    /**
     * Auth-code version of createAccessTokenFlow. It sets the silent-login flag but skips the
     * checkRebellionUser call that the access-token path makes.
     */
    private Observable<AuthCodeResponse> createAuthCodeFlow(final Context context, final Map<String,
            String> oauthParams, final boolean isNotMeUser) {

        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                datAgent.getDat().take(1).subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("AsdkImpl: DAT Token received");
                        if (datResponse.isSuccess()) {
                            emitter.onNext(datResponse.getDatToken());
                        } else {
                            emitter.onError(new Throwable(datResponse.getASDKException()));
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(String dat) throws Exception {
                return AuthManager.getInstance().getAuthCode(context, oauthParams, null,
                        null, dat);
            }
        }).flatMap(new Function<AuthCodeResponse, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AuthCodeResponse authCodeResponseObj) throws Exception {
                RunTimeVariables.getInstance().setSilentLogin(true);
                String action = authCodeResponseObj.getAction();
                if (action != null && !TextUtils.isEmpty(action)) {
                    return startNalFlowFor(context, oauthParams, true, isNotMeUser, action);
                } else {
                    return Observable.just(authCodeResponseObj);
                }
            }
        });
    }

    /**
     * Only the exact code en selects English; every other code, such as es, fr or EN, selects
     * Spanish. Only the shared locale id is stored, and no activity resources are updated, unlike
     * setAppLanguage.
     */
    private static void setLanguageFromCode(String locale) {
		AppLocale appLocale;
		if (locale.equals("en")) {
			appLocale = AppLocale.ENGLISH;
		} else {
			appLocale = AppLocale.SPANISH;
		}
		RunTimeVariables.getInstance().setLanguage(appLocale.getId());
	}

    /**
     * Both AKA accessors read and write the shared AKA-token-received flag in RunTimeVariables.
     */
    @Override
    public boolean isAKAOff() {
        return RunTimeVariables.getInstance().isAkaTokenReceived();
    }

    @Override
    public void setAKAOff(boolean akaOnOff) {
        RunTimeVariables.getInstance().setAkaTokenReceived(akaOnOff);
    }

    /**
     * Every signing method builds a new PopImpl with the PoP token TTL from the feature config,
     * which is 86400 when the config does not set popTokenTTL.
     */
    @Override
    public String signGetWithPop(HttpURLConnection httpURLConnection) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL())
                .signGetWithPop(httpURLConnection, context);
    }

    @Override
    public String signPostWithPop(HttpURLConnection urlConnection, String body) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPop(urlConnection, body, context);
    }

    @Override
    public String signGetWithPopWithBase64(HttpURLConnection urlConnection) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signGetWithPopWithBase64(urlConnection);
    }

    @Override
    public String signGetWithPopWithBase64(String reqMethod, Map<String, String> urlParams) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signGetWithPopWithBase64(reqMethod, urlParams);
    }

    @Override
    public String signPostWithPopWithBase64(HttpURLConnection urlConnection, String body) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPopWithBase64(urlConnection, body);
    }

    @Override
    public String signPostWithPopWithBase64(Map<String, String> urlParams, String body) throws Exception {
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPopWithBase64(urlParams, body);
    }


    @Override
    public SprintUserCallBackData getSprintData() {
        return AuthManager.getInstance().getSprintUserCallBackData();
    }

    public Observable<DatResponse> getAkaDatToken() {
        return datAgent.getAkaDat();
    }

    /**
     * Hands a silent flow over to the NAL activity when the server returned an action. The session
     * is cleared and UserInfo is rebuilt with a new transaction id. For a not-me user the profile
     * is marked non-primary and uses the not-me user id instead of the stored one.
     * NalActionsSubscriber opens the activity on subscribe.
     */
    private <T> Observable<T> startNalFlowFor(final Context context, final Map<String, String> oauthParams, final boolean isAuthCodeRequired, final boolean isNotMeUser, final String action) throws ASDKException {
        if (!SessionManager.isSessionTtlEmpty(context)) {
            SessionManager.clearSession();
        }
        RunTimeVariables runTimeVariableObj = RunTimeVariables.getInstance();
        runTimeVariableObj.setKeepMeLogin(false);
        final UserInfo userInfo = UserInfo.getInstance(context);
        if (isNotMeUser) {
            userInfo.bioUpdateEmail(false).clientId(RunTimeVariables.getInstance().getClientId()).isPrimaryUser(false).userId(runTimeVariableObj.getNotMeUserId()).transId(UUID.randomUUID().toString());
        } else {
            userInfo.bioUpdateEmail(false).clientId(RunTimeVariables.getInstance().getClientId()).isPrimaryUser(true).userId(new AuthPreferences(context).get("com.valsaro.userId")).transId(UUID.randomUUID().toString());
        }
        return Observable.create(new NalActionsSubscriber<T>(this, context, userInfo, isAuthCodeRequired, action, oauthParams));
    }

    /**
     * Package-private so that NalActionsSubscriber can read the current view when it opens the
     * activity.
     */
    NalView getNalView() {
        return nalView;
    }

    @Override
    public boolean isProgressSpinnerBackgroundClear() {
        return RunTimeVariables.getInstance().getIsSpinnerBackgroundClear();
    }

    @Override
    public String getUserId() throws ASDKException {
        return UserInfo.getInstance(context).getUserId();
    }

    @Override
    public boolean managePushToken(String fcmToken, int subscribeValue, String dialNumber, String pageType, String iso) throws ASDKException {
        return false;
    }

    @Override
    public void setProgressSpinnerBackgroundClear(boolean isClear) {
        RunTimeVariables.getInstance().setClearProgressSpinnerBackground(isClear);
    }

    /**
     * Stores the locale id, then reads it back through RunTimeVariables, so the activity resources
     * are updated from the stored value.
     */
    @Override
    public void setAppLanguage(@NonNull final Activity activity, final AppLocale appLocale) throws ASDKException {
        if (appLocale == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT,
                    "AppLocale Parameter is Empty...");
        }

        // Update run time variables with language
        Timber.d("Initialize Language from Asdk Wrapper");
        RunTimeVariables.getInstance().setLanguage(appLocale.getId());

        AsdkLocale asdkLocale = new AsdkLocale();
        asdkLocale.updateAppResources(activity, AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));
    }

    /**
     * Treats the token as expired when the session TTL is empty, no token is stored, or the TTL
     * check fails. A failure to read the token counts the same as having no token.
     */
    @Override
    public boolean isAccessTokenExpired() {
        AccessToken accessToken = null;
        try {
            accessToken = AuthManager.getInstance().getCurrentAccessToken(context);
        } catch (ASDKException e) {
            Timber.w(e);
        }
        try {
            return SessionManager.isSessionTtlEmpty(context) || accessToken == null;
        } catch (ASDKException e) {
            Timber.w(e);
            return true;
        }
    }

    @Override
    public boolean isOptionalMsisdn() {
        return false;
    }

    @Override
    public void setOptionalMsisdn(boolean isOptionalMsisdn) {
	}

	@Override
	public void setLifeCycleEventsEnable(boolean value) {
        RunTimeVariables.getInstance().setLifeCycleEventsEnabled(value);
	}

	/**
	 * A null name is logged and replaced by an empty string. The IllegalArgumentException is
	 * thrown and caught inside this method, so callers never see it, and the empty name is still
	 * stored.
	 */
	@Override
	public void setDisplayType(String name) {
        try {
            if (name == null) {
                name = "";
                Timber.e("agent setDisplayType error: valid display type required");
                throw new IllegalArgumentException("valid display type required");
            }
        } catch (Exception e) {
            Timber.e(e, "agent setDisplayType error: " + e.getStackTrace());
        }

        RunTimeVariables.getInstance().setDisplayType(name);
    }

	@Override
	public void setRemoveProgressSpinner(boolean spinnerOff) {
		RunTimeVariables.getInstance().setTurnSpinnerOff(spinnerOff);

	}

    @Override
    public boolean isSpinnerGone() {
        return false;
    }

    /**
     * Returns the value cached by the last isDatExpired call, or false if isDatExpired has not run
     * yet.
     */
    @Override
    public boolean isDatRefreshed() {
        return datRefreshed;
    }

    @Override
    public boolean isPushNotificationEnabled() {
        return DeviceUtils.isPushNotificationEnabled(context);
    }

    /**
     * Recomputes expiry for the current DAT and caches it in datRefreshed; a failure to check
     * counts as expired.
     */
    @Override
    public boolean isDatExpired() {
        try {
            datRefreshed = DatUtils.isExpired(getCurrentDat(), context);
        } catch (ASDKException e) {
            Timber.e(e);
            datRefreshed = true;
        }
        return datRefreshed;
    }

    /**
     * The argument is ignored; the flag is recomputed from the current DAT instead.
     */
    @Override
    public void setDatRefresh(boolean isDatRefresh) {
        isDatExpired();
    }

    /**
     * This method will clear the stored user data from pref and db.
     */
    private void clearUserData() throws ASDKException {
        // Blanks the profile fields first and then wipes every store. An error is logged and
        // rethrown, so clearUserInfo can pass it to its error listener.
        try {
            UserInfo.getInstance(context).firstName("").isBioRegistered(false).userId("")
                    .isPrimaryUser(true).msisdn("").email("").bioUpdateEmail(false)
                    .logoutFlag(false);
            clearAllStorage();
        } catch (ASDKException e) {
            Timber.e(e);
            throw e;
        }
    }

    /**
     * Returns null when the DAT agent throws, and callers such as the REM report then receive that
     * null.
     */
    @Override
    public String getCurrentDat() {
        String dat = null;
        try {
            dat = datAgent.getCurrentDat();
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return dat;
    }

    @Override
    public String getCurrentDat(int orderId) {
        String dat = null;
        try {
            dat = datAgent.getCurrentDat(orderId);
        } catch (ASDKException e) {
            Timber.e(e);
        }
        return dat;
    }

    /**
     * Picks the DAT source in priority order: AKA when canGetAkaDat passes, otherwise enriched
     * when the device supports it, otherwise the standard DAT.
     */
    public Observable<DatResponse> getDatToken() throws ASDKException {
        if (canGetAkaDat()) {
            return getAkaDatToken();
        }
        if (canGetEnrichedDat()) {
            return getEnrichedDatToken();
        }
        return getDat();
    }

    /**
     * A null id becomes an empty string and is logged. Only UserInfo is updated; RunTimeVariables
     * keeps the client id given at construction.
     */
    @Override
	public void updateClientID(final Context context, String clientId) throws ASDKException {
        try {
            if (clientId == null) {
                clientId = "";
                Timber.e("agent set ClientID error: valid Client ID required");
            }
        } catch (Exception e) {
            Timber.e(e, "agent setClientID error: " + e.getStackTrace());
        }
        UserInfo.getInstance(context).clientId(clientId);
    }

    /**
     * Reuses the stored AKA token when DatUtils.isDATLessThanHour accepts it and it is non-empty,
     * wrapping it in a response with an empty action list. Otherwise it requests a new AKA token.
     */
    @Override
    public Observable<DatResponse> getAKADAT() throws ASDKException {
        if (DatUtils.isDATLessThanHour(datAgent.getCurrentAka()) && !datAgent.getCurrentAka().isEmpty()) {
            ArrayList<SessionAction> sessionActions = new ArrayList<>();
            return Observable.just(new DatResponse(datAgent.getCurrentAka(), sessionActions));
        }

        return datAgent.getAkaDat();
    }

	/**
	 * Same reuse rule as getAKADAT, applied to the stored enriched DAT.
	 */
	@Override
	public Observable<DatResponse> getNetworkEnrichedDAT() throws ASDKException {
        if (DatUtils.isDATLessThanHour(datAgent.getCurrentEnrichedDat()) && !datAgent.getCurrentEnrichedDat().isEmpty()) {
            ArrayList<SessionAction> sessionActions = new ArrayList<>();
			return Observable
					.just(new DatResponse(datAgent.getCurrentEnrichedDat(), sessionActions));
        }
        return datAgent.getEnrichedDat();
    }

    /**
     * This method will return a AKA status for the current device
     *
     * @return supported or not
     */
    @Override
    public boolean canGetAkaDat() {
        // Decided by a carrier check in DatUtils; getDatToken prefers the AKA token whenever this
        // returns true.
        return DatUtils.isCarrierTMobile(context);
    }

    public Observable<DatResponse> getEnrichedDatToken() {
        return datAgent.getEnrichedDat();
    }


    @Override
    public boolean canGetEnrichedDat() {
		return DatUtils.canGetEnrichedDat(context);
    }

    /**
     * Clears the stored preferences, session data and cookies.
     *
     * @throws ASDKException when there is asdk system error
     */
    private void clearAllStorage() throws ASDKException {
        // The stores are cleared one after another, so an exception from any step leaves the later
        // stores and the cookies untouched.
        new AuthPreferences(context).clear();
        // Clear DAT storage
        Prefs.getInstance(context).clear();

        // Clear pop signing preferences
        new com.valsaro.popsigning.Prefs(context).clear();

        new SdkPreferenceStore(context).clear();

        // Clear network time for proper local DAT generation
        new NetworkTime.Prefs(context).clear();

        // Cookies are removed from the WebView cookie store and then synced so that the removal is
        // written out.
        CookieManager cookieManager = CookieManager.getInstance();
        // Clear the cookies.
        cookieManager.removeAllCookie();
        // createInstance has to run before CookieSyncManager.getInstance, which requires an
        // existing instance.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void setSprintData(SprintUserCallBackData sprintData) {

    }

    /**
     * Releases shared helpers and clears the singleton so that the next getInstance builds a fresh
     * agent.
     */
    @Override
    public void destroyAgent() {
        // The network and session helpers are released outside the try, so they run even if a
        // later step fails.
        NetH.INSTANCE.releaseContext();
        SessionManager.release();

        NetworkUtils.getInstance(context).onDestroy();
        // Any ASDKException silently ends the sequence, so a failure in one step skips every later
        // release, including clearing agentInstance.
        try {
            UserInfo.getInstance(context).onDestroy();
            NetworkTime.getInstance(context).onDestroy();
            com.valsaro.popsigning.NetworkUtils.init(context).destroy();
            agentInstance.context = null;
            agentInstance = null;
            // datAgent is still reachable through this instance even though the static reference
            // was just cleared.
            datAgent.disconnect();
            FcmSdkHandler.getInstance().release();
            KeyAgentImpl.getInstance().releaseLeaks();
            RsaKeyPairHelper.getInstance().release();
        } catch (ASDKException e) {
            // Do nothing
        }
    }


    @Override
    public String getAkaToken() throws ASDKException {
        return datAgent.getCurrentAka();
    }

    /**
     * Rebuilds the enum from the stored text; setupEnvironment stores Environment.name(), so
     * valueOf gets back the same constant.
     */
    public Environment getEnvironment() {
        return Environment.valueOf(RunTimeVariables.getInstance().getEnvironment());
    }

    @Override
    public Date getDatExpiry() throws ASDKException {
        return DatUtils.getExpiry(getCurrentDat());
    }

    @Override
    public Observable<DatResponse> getDat() {
        return datAgent.getDat();
    }

    /**
     * Returns 0 when the DAT agent throws.
     */
    @Override
    public int getDatType() {
        try {
            return datAgent.getDatType();
        } catch (ASDKException e) {
            Timber.e(e);
            return 0;
        }
    }

    @Override
    public void setTextHintConfig(boolean isDefaultTextHint) {
        RunTimeVariables.getInstance().setRnRConfigTextHint(isDefaultTextHint);
    }

    @Override
    public void setNalOverride(NalView nalView) {
        this.nalView = nalView;
    }

    @Override
    public AccessToken getCurrentAccessToken() throws ASDKException {
        return AuthManager.getInstance().getAccessToken(context);
    }

    /**
     * Deletes only the app cache; the preferences, session data and cookies are cleared by
     * clearUserInfo instead.
     */
    @Override
    public void clearAppStorage() {
        if (context != null) {
            AppUtils.deleteCache(context);
        }
    }

    /**
     * Returns the AKA DAT stream directly, without the stored-token check that getAKADAT applies.
     */
    @Override
    public Observable<DatResponse> getDatSilent() throws ASDKException {
        return datAgent.getAkaDat();
    }

    /**
     * With network access and a registered bio user, the server-side bio registration is deleted
     * first, and local data is cleared only after that succeeds. A server failure calls
     * errorListener and keeps local data. In every other case local data is cleared directly.
     */
    @Override
    public void clearUserInfo(Activity activity, final SuccessListener successListener, final ErrorListener errorListener) {
        NetworkUtils networkUtils = NetworkUtils.getInstance(activity);
        try {
            if (networkUtils.isNetworkAvailable() && UserInfo.getInstance(activity).isBioRegistered()) {
                deRegisterBio(activity, null).subscribe(
                        new Consumer<SessionActionResponse>() {
                            @Override
                            public void accept(SessionActionResponse sessionActionResponse) throws Exception {
                                clearUserData();
                                successListener.onSuccess();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The original Throwable is reduced to its message, so its type
                                // and cause do not reach the listener.
                                errorListener.onError(new ASDKException(throwable.getMessage()));
                            }
                        }
                );
            } else {
                clearUserData();
                successListener.onSuccess();
            }
        } catch (ASDKException e) {
            errorListener.onError(e);
        }
    }

    /**
     * Valid only after the constructor has run initApiGuard2, which creates shapeApiGuard.
     */
    public ApiGuard getApiGuard() {
        return shapeApiGuard.getApiGuard();
    }

    /**
     * Creates and initializes the guard, keeps it in shapeApiGuard, and also publishes its
     * ApiGuard in RunTimeVariables.
     */
    private void initApiGuard2(Context context, Environment environment) throws ASDKException {
        if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment Parameter is Empty...");
        } else if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is empty");

        }

        Timber.d("Initialize Shape - APIGuard from Asdk Wrapper");


        shapeApiGuard = new ShapeApiGuard(context, environment);
        shapeApiGuard.initApiGuard();
        RunTimeVariables.getInstance().setApiGuard(shapeApiGuard.getApiGuard());
    }

    /**
     * Builds the DAT agent from the client and transaction ids already in RunTimeVariables, so
     * those must be set before this is called.
     */
    private void initDatAgent(Context context, String environment) throws ASDKException {
        Timber.d("Initialize DAT from Asdk Wrapper");
        isBioRegistered();
        datAgent = new DatSdkAgentImpl.DatAgentBuilder().setClientId(RunTimeVariables.getInstance().getClientId())
                .setContext(context).setEnvironment(environment).setTransId(RunTimeVariables.getInstance().getTransId()).build();
    }

    /**
     * Returns the feature configuration asset file name for the given client id.
     */
    private static String getFeatureConfigFileName(String client) {
        // Matches the client id exactly and case-sensitively; any other id, including a lower-case
        // variant, gets the default config file name.
        switch (client) {
            case "TMOApp":
                client = "tmoapp_feature_config.json";
                break;
            case "syncpet":
                client = "syncpet_feature_config.json";
                break;
            case "BearMode20":
                client = "bearmode20_feature_config.json";
                break;
            case "WRCMAV_STG":
                client = "wrcmav_stg_feature_config.json";
                break;
            case "WSGconapp":
                client = "digits_feature_config.json";
                break;
            case "Cobalt":
                client = "cobalt_feature_config.json";
                break;
            case "TMOAppNative":
                client = "tmoappnative_feature_config.json";
                break;
            default:
                client = "default_feature_config.json";
                break;
        }
        return client;
    }

    /**
     * Method to load Feature config file based on client Id for respective environments
     */
    private void loadFeatureConfig() {

        // Config text is cached per environment and client; for example, environment name STAGE
        // with client id MyApp gives the key stage_myapp. The first load reads the bundled asset
        // and caches it. Later loads use the cache, which storeConfiguration overwrites with the
        // remote configuration.
        String fileContent = "";
        String clientId = RunTimeVariables.getInstance().getClientId();
        String clientLocalStorageKey = RunTimeVariables.getInstance().getEnvironment().toLowerCase() + "_" + clientId.toLowerCase();

        if (!configPref.contains(clientLocalStorageKey)) {
            try {
                // read the file
                InputStream inputStream = null;

                //block to check client id file exist
                final String configFileName = getFeatureConfigFileName(clientId);
                //check client file exist
                if (Arrays.asList(context.getResources().getAssets().list("")).contains(configFileName)) {
                    inputStream = context.getResources().getAssets().open(configFileName);
                } else {
                    inputStream = context.getResources().getAssets().open("default_feature_config.json");
                }

                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                fileContent = new String(buffer, "UTF-8");
            } catch (Exception e) {
                Timber.e(e);
            }
            // The content is stored even when reading failed, so an empty string is cached and
            // later loads do not read the asset again.
            configPref.setString(clientLocalStorageKey, fileContent);
        }
        fileContent = configPref.getString(clientLocalStorageKey);

        Timber.v("Configuration for Client :%s , data : %s", clientId, fileContent);
        applyFeatureConfig(fileContent);
    }

    /**
     * Expects a JSON object containing a featureconfig object; an empty string changes no flag. A
     * missing featureconfig throws before any flag is set, so all flags keep their previous
     * values.
     */
    private static void applyFeatureConfig(String config) {
        if (config.isEmpty()) {
            return;
        }
        try {
            JSONObject featureConfig = new JSONObject(config).getJSONObject("featureconfig");
            RunTimeVariables.getInstance().setConfigServiceEnabled(ConfigService.SHAPE, isFeatureEnabled("enable_shape", featureConfig));
            RunTimeVariables.getInstance().setConfigServiceEnabled(ConfigService.BIO_FACE, isFeatureEnabled("enable_face", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.BIO_FINGER_PRINT, isFeatureEnabled("enable_fingerprint", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.SIGN_UP, isFeatureEnabled("enable_signup", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.FALLBACK_LOGIN, isFeatureEnabled("enable_fallback", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.FORGOT_PASSWORD, isFeatureEnabled("enable_forgotpassword", featureConfig));
            RunTimeVariables.getInstance().setConfigServiceEnabled(ConfigService.NOT_ME, isFeatureEnabled("enable_notme", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.STAY_LOGIN, isFeatureEnabled("enable_stayloggedin", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.UNAUTHENTICATED_PAYMENT,
                    isFeatureEnabled("enable_unauthorizedpayment", featureConfig));
            RunTimeVariables.getInstance().setConfigServiceEnabled(ConfigService.BIO, isFeatureEnabled("enable_bio", featureConfig));
            // popTokenTTL is read through getString, so either a JSON number or a numeric string
            // works. When it is absent the value defaults to 86400, which every PoP signer then
            // uses.
            RunTimeVariables.getInstance().setPopTokenTTL(getLongFeature("popTokenTTL", featureConfig));
            RunTimeVariables.getInstance()
                    .setConfigServiceEnabled(ConfigService.MULTI_CARRIER_TOKEN,
                    isFeatureEnabled("enable_multi_carrier_token", featureConfig));
        } catch (JSONException e) {
            Timber.e(e.getMessage());
        }
    }

    // Features default to enabled, except the multi carrier token
    private static boolean isFeatureEnabled(String key, JSONObject featureConfig) {
        // Boolean.parseBoolean returns true only for the text true in any letter case, so a value
        // such as yes or 1 disables the feature. An unreadable value falls back to the same
        // default as a missing key.
        if (featureConfig.has(key)) {
            try {
                return Boolean.parseBoolean(featureConfig.getString(key));
            } catch (JSONException e) {
                Timber.e(e);
                return !key.equals("enable_multi_carrier_token");
            }
        }
        return !key.equals("enable_multi_carrier_token");
    }

    /**
     * A missing or unreadable key yields 86400.
     */
    private static long getLongFeature(String key, JSONObject featureConfig) {
        if (featureConfig.has(key)) {
            try {
                return Long.parseLong(featureConfig.getString(key));
            } catch (JSONException e) {
                Timber.e(e);
                return 86400L;
            }
        }
        return 86400L;
    }

    /**
     * Replaces the stored context and environment on the existing agent; the feature config and
     * DAT agent built at construction are not rebuilt.
     */
    @Override
    public void setEnvironment(Context context, Environment environment) throws ASDKException {
        this.context = context;
        setupEnvironment(environment);
    }

    /**
     * Stores the enum name, which loadFeatureConfig and getEnvironment read back, and asks the
     * environment SDK for that environment's config.
     */
    private static void setupEnvironment(Environment environment) throws ASDKException {
        if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment Parameter is Empty...");
        }
        Timber.d("Initialize Environment from Asdk Wrapper");
        RunTimeVariables.getInstance().setEnvironment(environment.name());
        EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment.name(), "");
    }

    // Fetches the remote configuration only if it has not been requested yet
    private void fetchConfigOnce(final Context context) throws ASDKException {
        // publish().connect() starts the DAT-then-config request at once with no downstream
        // subscriber, so the result is used only through storeConfiguration. The flag is set as
        // soon as the request starts, not when it succeeds, so later logins do not repeat a failed
        // fetch.
        if (!RunTimeVariables.getInstance().isConfigServiceCalled()) {
            getDat().take(1).flatMap(new Function<DatResponse, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(DatResponse datToken) throws Exception {
                    return fetchConfiguration(context, datToken);
                }
            }).publish().connect();
            RunTimeVariables.getInstance().setConfigServiceCalled(true);
        }
    }

    /**
     * A failed DAT yields an empty string and stores nothing; a successful one fetches the
     * configuration and stores each non-empty result.
     */
    private ObservableSource<String> fetchConfiguration(final Context context, DatResponse datToken) throws Exception {
		if (datToken.isSuccess()) {
			return ConfigApi.INSTANCE.getConfiguration(context, datToken.getDatToken())
					.doOnNext(new Consumer<String>() {
						@Override
						public void accept(String data) throws Exception {
							storeConfiguration(context, data);
						}
					});
        } else {
            return Observable.just("");
        }
    }



    /**
     * Writes under the same environment_client key that loadFeatureConfig uses, so the next
     * loadFeatureConfig, for example during logout, applies the remote flags. configPref is
     * recreated if it is missing.
     */
    private void storeConfiguration(Context context, String data) throws Exception {
        if (data != null && !data.isEmpty()) {
            if (configPref == null) {
                configPref = new ConfigurationPref(context);
            }
            String clientId = RunTimeVariables.getInstance().getClientId();
            String clientLocalStorageKey = RunTimeVariables.getInstance().getEnvironment().toLowerCase() + "_" + clientId.toLowerCase();
            configPref.setString(clientLocalStorageKey, data);
        }
    }

    @Override
    public void showBioAuthenticationAfterLogout(boolean showBioAuthentication) {
        RunTimeVariables.getInstance().setCanShowBioAuthenticationAfterLogout(showBioAuthentication);
    }

    /**
     * Rebuilds the constructor arguments from shared state: the context from AsdkContextProvider,
     * the environment and transaction id from RunTimeVariables, and a map holding only client_id.
     */
    public static synchronized AsdkAgent getInstance() throws ASDKException {
        String environmentName = RunTimeVariables.getInstance().getEnvironment();
        // valueOf needs the stored text to be an exact enum constant name, which is the form
        // setupEnvironment stores.
        Environment environment = environmentName == null ? null : Environment.valueOf(environmentName);

        if (AsdkContextProvider.context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        } else if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");
        }
        final Map<String, String> oauthParams = new HashMap<>();
        oauthParams.put("client_id", RunTimeVariables.getInstance().getClientId());
        return getInstance(AsdkContextProvider.context, environment,
                RunTimeVariables.getInstance().getTransId(), oauthParams);
    }

    /**
     * Synchronized so that only one agent is constructed. Once it exists, later calls return it
     * unchanged except that the stored environment name is updated; their context, transaction id
     * and oauth params are ignored.
     */
    public static synchronized AsdkAgent getInstance(Context context, Environment environment,
                                                                                           String transId, Map<String, String> oauthParams)
            throws ASDKException {

        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        } else if (environment == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Environment is missing");
        } else if (transId == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "transId is missing");
        } else if (oauthParams == null || oauthParams.isEmpty()) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "oauthParams is missing");
        }
        // Updates the shared environment name even for an existing agent, without running
        // setupEnvironment again or reloading the feature config.
        if (environment != null && !environment.name().equals(RunTimeVariables.getInstance().getEnvironment())) {
            RunTimeVariables.getInstance().setEnvironment(environment.name());
        }


        if (agentInstance == null) {
            agentInstance = new AsdkImpl(context, environment, transId, oauthParams);
        }
        return agentInstance;
    }


    /**
     * Adds a crash session action with its start time and crash time to the REM report, then ends
     * the process with exit status 0 even if recording failed. The previous default handler is
     * never called.
     */
    private static void handleUncaughtCrash(Context context, Thread thread, Throwable throwable) {

        try {
            SessionAction.Builder sessionAction = new SessionAction.Builder();
            sessionAction.addTimestamp("actionStartTime",
                    Calendar.getInstance().getTimeInMillis()).addCrashAction(throwable,
                    Calendar.getInstance().getTimeInMillis());
            GenerateRemReport.handleUncaughtException(sessionAction, throwable, Calendar.getInstance().getTimeInMillis());
            GenerateRemReport.addSessionAction(context, sessionAction.build());
        } catch (ASDKException e) {
            Timber.e(e.getMessage());
        }
        // exit the app after recording the crash
        System.exit(0);
    }


}
