/*
 * Implements AuthApi as one shared instance that passes every call to a single RasClient and keeps
 * the user callback data from the latest token or auth-code response. The two Observable request
 * methods add a doOnNext step that, for each emitted response, overwrites that shared field and
 * turns a callback status of 303 into an error. The synchronous getters and logout return the
 * client's result unchanged. The field is only written while a returned Observable is subscribed
 * and emitting, so getSprintUserCallBackData reflects whatever was written last.
 */
package app.auth.sdk;

import android.content.Context;

import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.SprintUserCallBackData;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.ras.model.LogoutResponse;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class AuthManager implements AuthApi {
    /**
     * Created lazily by getInstance and kept in a static field, so later calls return the same
     * object.
     */
    private static AuthManager instance = null;
    /**
     * The single client, created in the private constructor; every AuthApi method delegates to it.
     */
    private RasClient authRepository;
    /**
     * Shared by both request flows and written inside their doOnNext steps. It is replaced on each
     * emitted response, even one that then raises the 303 error, and it becomes null when a
     * response carries no callback data.
     */
    private SprintUserCallBackData sprintUserCallBackData;

    private AuthManager() {
        authRepository = new RasClient();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    @Override
    public Observable<AccessTokenResponse> getAccessToken(Context context, Map<String, String> params, String uuid, String pop, String classType) {
        // doOnNext runs for each item the client emits, before the item reaches the subscriber. An
        // exception thrown in accept ends the stream with onError, so a 303 response arrives as an
        // error, not as data.
        return authRepository.getAccessToken(context, params, uuid, pop, classType)
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        sprintUserCallBackData = accessTokenResponse.getSprintUserCallBackData();
                        // status 303 marks an unsupported user
                        if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description);
                        }
                    }
                });
    }

    @Override
    public Observable<AuthCodeResponse> getAuthCode(Context context, Map<String, String> params, String uuid, String pop, String classType) {
        // Same pattern as the access-token flow, and it writes the same field, so whichever flow
        // emitted last decides what getSprintUserCallBackData returns.
        return authRepository.getAuthCode(context, params, uuid, pop, classType)
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        sprintUserCallBackData = authCodeResponse.getSprintUserCallBackData();
                        // status 303 marks an unsupported user
                        if (sprintUserCallBackData != null && sprintUserCallBackData.getStatusCode() == 303) {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.UN_SUPPORTED_SPRINT_USER, ExceptionCode.UN_SUPPORTED_SPRINT_USER.error_description);
                        }
                    }
                });
    }

    @Override
    public AccessToken getAccessToken(Context context) throws ASDKException {
        return authRepository.getAccessToken(context);
    }

    @Override
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        return authRepository.getCurrentAuthCode(context);
    }

    @Override
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {
        return authRepository.getCurrentAccessToken(context);
    }

    @Override
    public String getCurrentSessionId(Context context) throws ASDKException {
        return authRepository.getCurrentSessionId(context);
    }

    @Override
    public String getCurrentUUID(Context context) throws ASDKException {
        return authRepository.getCurrentUUID(context);
    }

    @Override
    public Observable<LogoutResponse> logout(Context context, Map<String, String> params, String uuid) {
        return authRepository.logout(context, params, uuid);
    }


    @Override
    public SprintUserCallBackData getSprintUserCallBackData() {
        // Returns the reference held in the shared field; null until a response or the setter
        // stores a value.
        return sprintUserCallBackData;
    }

    /**
     * set sprintUserCallBackData
     *
     * @param sprintUserCallBackData
     */
    public void setSprintUserCallBackData(SprintUserCallBackData sprintUserCallBackData) {
        // Lets callers overwrite or reset the value; the next emitted token or auth-code response
        // replaces it again.
        this.sprintUserCallBackData = sprintUserCallBackData;
    }
}
