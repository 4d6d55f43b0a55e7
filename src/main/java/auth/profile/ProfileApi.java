package auth.profile;

import java.util.Map;

import k.b.z;

/**
 * Implemented by ProfileApiProvider, which forwards both calls to ProfileClient.
 */
public interface ProfileApi {
    z<String> doV1ProfileCall(String transId, String idToken, String datToken);

    z<String> doV3ProfileCall(Map<String, String> oauthParams, String datToken);
}
