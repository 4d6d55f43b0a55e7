package bas.api;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import app.session.model.JsonSessionActionResponse;
import app.session.model.SessionActionResponse;
import k.b.z;

/**
 * Implementations take these arguments by position, so their parameter names need not match the
 * ones here.
 */
public interface BasService {

  z<AccessTokenResponse> basAuthAccessToken(UserInfo userInfo, String rand, String deviceId);

  z<AuthCodeResponse> basAuthCode(UserInfo userInfo, String rand, String deviceId, boolean fallbackPin);

  z<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String rand, String nonce, String deviceId, boolean b);

  z<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String regCallUrl, String rand, String deviceId,
      boolean fallbackPin);

  /**
   * Declared to throw, so the given failure may be rethrown or replaced; callers must still handle
   * ASDKException.
   */
  void handleDeregisterFail(ASDKException e) throws ASDKException;

  z<SessionActionResponse> basDeRegister(String userId, UserInfo aDatToken, String deviceId, boolean b, TemplateId templateId);

  z<JsonSessionActionResponse> basRegisteredList(String seqId, UserInfo userInfo, String deviceId);

}
