/*
 * Provides one shared BasService that forwards every call, with arguments unchanged, to a single
 * BasAuthManager built from the Activity passed on first use. getInstance must run before any
 * call. It builds the manager once, and later calls reuse that manager whatever Activity they
 * pass. Besides the interface methods, it adds initDorroTroForReg, which is reachable only through
 * this concrete type.
 */
package bas.api;

import android.app.Activity;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
import io.reactivex.Observable;

public class BasServiceImpl implements BasService {

    /**
     * Set lazily by getInstance and never reset here, so one manager serves the whole process.
     */
    private static BasServiceImpl instance;
    private BasAuthManager client;

    /**
     * The only work is building the manager, so any ASDKException declared here comes from that
     * construction.
     */
    private BasServiceImpl(Activity context) throws ASDKException {
        client = new BasAuthManager(context);
    }

    /**
     * Marked synchronized so that two threads arriving together cannot both see null and build two
     * managers. If the constructor throws, instance stays null, and the next call tries again with
     * its own Activity. Once set, the context argument is ignored.
     */
    public static synchronized BasServiceImpl getInstance(Activity context) throws ASDKException {
        if (instance == null) {
            instance = new BasServiceImpl(context);
        }
        return instance;
    }

    @Override
    public Observable<AccessTokenResponse> basAuthAccessToken(UserInfo userInfo, String userId, String deviceId) {
        return client.authenticate(userInfo, userId, deviceId);
    }

    @Override
    public Observable<AuthCodeResponse> basAuthCode(UserInfo userInfo, String userId, String deviceId, boolean fallbackPin) {
        return client.authenticateWithAuthCode(userInfo, userId, deviceId, fallbackPin);

    }

    @Override
    public Observable<SessionActionResponse> basDeRegister(String userId, UserInfo aDatToken, String deviceId, boolean cacheEnabled, TemplateId registrationTeamplateId) {
        return client.deregister(userId, aDatToken, deviceId, cacheEnabled, registrationTeamplateId);
    }

    @Override
    public Observable<JsonSessionActionResponse> basRegisteredList(String seqId, UserInfo userInfo, String deviceId) {
        return client.listRegistrations(seqId, userInfo, deviceId);
    }

    @Override
    public Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String sessionNonce, String intermediatePinRegistrationToken,
                                                  String deviceId, boolean cacheEnabled) {
        return client.register(userInfo, sessionNonce, intermediatePinRegistrationToken, deviceId, cacheEnabled);
    }

    @Override
    public Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String sessionId, String deviceId, String nonce, boolean fallbackPin) {
        return client.registerWithAuthCode(userInfo, sessionId, deviceId, nonce, fallbackPin);
    }

    /**
     * Handles a deregistration failure.
     *
     * @param error ASDKException instance.
     */
    @Override
    public void handleDeregisterFail(ASDKException error) throws ASDKException {
        // Delegates to the manager's handleBadRequest, and any ASDKException it throws propagates
        // unchanged to the caller.
        client.handleBadRequest(error);
    }

    /**
     * Initializes DorroTro for registration.
     */
    public Observable<String> initDorroTroForReg() {
        // Not part of BasService, so code that holds only the interface type cannot reach it
        // without the concrete class.
        return client.initDorroTroForReg();
    }
}
