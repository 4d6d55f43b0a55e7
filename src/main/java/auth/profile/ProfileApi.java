/*
 * Declares the two profile calls, each returning an Observable of the response body text.
 */
package auth.profile;

import java.util.Map;

import io.reactivex.Observable;

public interface ProfileApi {
    Observable<String> doV1ProfileCall(String transId, String idToken, String datToken);

    Observable<String> doV3ProfileCall(Map<String, String> oauthParams, String datToken);
}
