/*
 * Gives the profile calls through one shared instance that passes each call unchanged to a
 * ProfileClient built from the first context it is given.
 */
package auth.profile;

import android.content.Context;

import java.util.Map;

import io.reactivex.Observable;

public class ProfileApiProvider implements ProfileApi {
    private static ProfileApiProvider instance;
    private ProfileClient client;

    private ProfileApiProvider(Context context) {
        this.client = new ProfileClient(context);
    }

    /**
     * @return ProfileApiProvider
     */
    public synchronized static ProfileApiProvider getInstance(Context context) {
        // Synchronized lazy creation: only the first caller's context is kept, and the contexts of
        // later callers are ignored.
        if (instance == null) {
            instance = new ProfileApiProvider(context);
        }
        return instance;
    }


    /***
     *  **** Profile V1 APIs ***
     * @param transId
     * @param idToken
     * @param datToken
     * @return
     */
    @Override
    public Observable<String> doV1ProfileCall(String transId, String idToken, String datToken) {
        // Returns the client's cold Observable as is, so nothing is checked or sent until the
        // caller subscribes.
        return client.doV1ProfileCall(transId, idToken, datToken);
    }

    /***
     *  **** Profile V3 APIs ***
     * @param oauthParams
     * @param datToken
     * @return
     */
    @Override
    public Observable<String> doV3ProfileCall(Map<String, String> oauthParams, String datToken) {
        return client.doV3ProfileCall(oauthParams, datToken);
    }


}
