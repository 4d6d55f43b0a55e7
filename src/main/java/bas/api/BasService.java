/*
 * Declares the bas authentication contract as RxJava Observables: access-token and auth-code flows
 * for sign-in and for registration, deregistration, and a list of registrations. The one exception
 * is handleDeregisterFail, which returns nothing and reports through a thrown ASDKException. Java
 * binds arguments by position, so an implementation may give the parameters other names than the
 * ones used here.
 */
package bas.api;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
import io.reactivex.Observable;

public interface BasService {

  Observable<AccessTokenResponse> basAuthAccessToken(UserInfo userInfo, String rand, String deviceId);

  Observable<AuthCodeResponse> basAuthCode(UserInfo userInfo, String rand, String deviceId, boolean fallbackPin);

  Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String rand, String nonce, String deviceId, boolean b);

  Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String regCallUrl, String rand, String deviceId,
      boolean fallbackPin);

  /**
   * This is the only synchronous member. The caller hands it an error from deregistration, and it
   * may rethrow as ASDKException instead of emitting.
   */
  void handleDeregisterFail(ASDKException e) throws ASDKException;

  Observable<SessionActionResponse> basDeRegister(String userId, UserInfo aDatToken, String deviceId, boolean b, TemplateId templateId);

  Observable<JsonSessionActionResponse> basRegisteredList(String seqId, UserInfo userInfo, String deviceId);

}
