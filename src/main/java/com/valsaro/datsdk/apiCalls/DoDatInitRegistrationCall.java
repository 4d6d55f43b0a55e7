/*
 * Sends a device registration request. `call()` looks up the registration URL for the current
 * runtime environment, logs it, and flat-maps it into a JSON POST. The request body carries the
 * device's encoded DH public key, any previously stored encoded key, the push id, the transaction
 * id, the client id and device info. On a successful response the stored previous key is cleared.
 * Each emission pairs the exact body that was sent with the response. `get()` hands out one lazily
 * created shared instance.
 */
package com.valsaro.datsdk.apiCalls;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

import timber.log.Timber;

public class DoDatInitRegistrationCall {
    /**
     * Created on the first `get()`; the synchronized accessor keeps concurrent first calls from
     * creating two instances.
     */
    private static DoDatInitRegistrationCall instance = null;

    private DoDatInitRegistrationCall() {
    }

    /**
     * Builds the DAT init registration request body.
     *
     * @param context - context
     * @return JSON request body as a String
     */
    private String buildRegistrationBody(Context context) throws ASDKException {
        JSONObject body = new JSONObject();

        //Encode the device DH public key
        KeyAgent keyAgent = KeyAgentImpl.getInstance();
        String ePk = keyAgent.encodeDHPublicKey("NODE_JS_COMPATIBLE");
        // The key comes from the shared `KeyAgentImpl` instance, so repeated registrations send
        // whatever DH public key that agent currently holds.
        Timber.d("Generated encoded public key: " + ePk + " at alias: " + RunTimeVariables.getInstance().getEnvironment() + "asdk_dat_key");

        try {
            body.put("Device_PK", ePk);
            String encodeDevicePublicKey = RunTimeVariables.getInstance().getEncodeDevicePublicKey();
            // `Old_Device_PK` is sent only when a non-empty earlier key is stored; the success
            // handler below resets it to "", so after one successful registration later bodies
            // omit it.
            if(encodeDevicePublicKey != null && !encodeDevicePublicKey.isEmpty()) {
                body.put("Old_Device_PK", encodeDevicePublicKey);
            }
            body.put("FCM_ID", RunTimeVariables.getInstance().getFcmId());
            body.put("Algorithm", "AES-256-CBC");
            body.put("trans_id", RunTimeVariables.getInstance().getTransId());

            JSONObject iam = new JSONObject();
            iam.put("client_id", RunTimeVariables.getInstance().getClientId());
            body.put("iam", iam);

            body.put("device", DeviceUtils.buildDeviceJson(context));

            return body.toString();
        } catch (JSONException e) {
            // The checked `JSONException` is rethrown unchecked, so it reaches the subscriber as
            // an `onError` through the flatMap rather than being declared.
            throw new IllegalStateException("unable to build JSON post body", e);
        }
    }

    private ObservableSource<Pair<String, Response>> sendRegistrationRequest(final Context context,
                                                                      final String url)
            throws Exception {
        NetworkCallable<JSONObject> datInitCall = new NetworkCallable<JSONObject>();
        datInitCall.setName("Dat Init Reg");
        datInitCall.setPreventDuplicates(true);
        // The body is built once and captured, so the first element of every emitted pair is
        // exactly the string that was posted.
        String registrationBody = buildRegistrationBody(context).toString();
        Timber.d("dat init registration Request: " + registrationBody);
        return datInitCall.applyHeaders("Content-Type",
                "application/json")
                .applyUrl(url)
                .applyRequestMethod("POST")
                .applyPayload(registrationBody)
                .asObservable()
                .observeOn(Schedulers.io())
                .doOnNext(response -> {
                    // The emitted item is cast to an OkHttp `Response` to read its status; the
                    // previous key is kept for another attempt whenever the call is not
                    // successful.
                    if (((Response) response).isSuccessful()) {
                        RunTimeVariables.getInstance().setEncodeDevicePublicKey("");
                    }
                })
                .map(body -> Pair.create(registrationBody, body))
                .subscribeOn(Schedulers.io())
                .share();
    }

    public static synchronized DoDatInitRegistrationCall get() {
        if (null == instance) {
            instance = new DoDatInitRegistrationCall();
        }
        return instance;
    }

    public Observable<Pair<String, Response>> call(final Context context) {
        // `Observable.create` defers the environment lookup until subscription, then emits exactly
        // one URL and completes, so the flatMap issues one request per subscription.
        return Observable.create((ObservableEmitter<String> emitter) -> {
            emitter.onNext(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(),
                    "API_DAT_INIT_REG"));
            emitter.onComplete();
        }).doOnNext(url -> Log.i("URL DoDatInit","url: "+url))
                .flatMap((url) -> sendRegistrationRequest(context, url));
    }
}
