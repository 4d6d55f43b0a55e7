/*
 * Holds a transaction ID and ID token and turns them into the JSON body for the V1 profile call. A
 * null field is left out, since JSONObject.put with a null value removes the key, e.g. transId
 * "t1" and a null token give {"trans_id":"t1"}.
 */
package auth.profile;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest {
    public String idToken;
    public String transId;

    /**
     * generate jsonObject
     *
     * @return jsonObj
     * @throws ASDKException
     */
    public String buildPostBody() throws ASDKException {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("trans_id", transId);
            jsonObj.put("id_token", idToken);
        } catch (JSONException e) {
            timber.log.Timber.e(e.getMessage());
            // A JSONException is logged and rethrown as a PARSE system exception.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }
        return jsonObj.toString();
    }

    public void setId_token(String id_token) {
        this.idToken = id_token;
    }

    public void setTrans_id(String trans_Id) {
        this.transId = trans_Id;
    }
}
