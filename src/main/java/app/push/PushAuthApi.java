/*
 * Declares the push-authentication operations as RxJava Observables: request-id validation, PIN
 * validation, status update and a biometric check, each able to throw ASDKException.
 */
package app.push;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;

import io.reactivex.Observable;

public interface PushAuthApi {

    Observable<PinResponse> validatePushPin(String requestId, String oAuth, String pin, String clientId) throws ASDKException;

    Observable<PushRequestResponse> validatePushRequestId(String requestId, String oAuth) throws ASDKException;

    /**
     * Only this call takes the target url from its caller.
     */
    Observable<PushStatusResponse> updatePushStatus(String url, String requestId, String oAuth, String status, String clientId) throws ASDKException;

    Observable<String> validateBioAuthentication() throws ASDKException;
}
