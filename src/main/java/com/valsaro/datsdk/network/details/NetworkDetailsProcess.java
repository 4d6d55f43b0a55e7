/*
 * Sends a request's JSON to an environment-specific endpoint as a POST. saveNetworkDetails checks
 * the request and the context inside a Single and sets the context on NetH. It then hands the
 * request to postNetworkDetails, which serializes it, applies its headers and emits the payload
 * paired with the HTTP response. Validation failures, URL lookup errors and network errors are all
 * logged and reach the subscriber as errors.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.network.details.models.NetworkDetailsRequest;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import okhttp3.Response;

import timber.log.Timber;

public class NetworkDetailsProcess {

    /**
     * Configuration key looked up for the current runtime environment to obtain the endpoint URL.
     */
    public static final String API_DAT_ENRICHMENT = "API_DAT_ENRICHMENT";

    private static final String REQUEST_METHOD = "POST";

    /**
     * The payload is serialized once and used both as the request body and as the first element of
     * the returned pair, so callers see exactly what was sent.
     */
    private SingleSource<Pair<String, Response>> postNetworkDetails(final NetworkDetailsRequest request)
            throws Exception {
        final String payload = request.toJsonString();
        final NetworkCallable callable = new NetworkCallable<>();

        callable.setName("Save Network Details");
        callable.setPreventDuplicates(true);
        // Single.fromObservable needs the callable's observable to emit exactly one response. Zero
        // items give NoSuchElementException, and more than one gives IllegalArgumentException.
        return Single.fromObservable(callable.
                setFollowRedirects(true).
                applyUrl(getUrl()).
                applyRequestMethod(REQUEST_METHOD).
                applyHeaders(request.getOauthHeaders()).
                applyPayload(payload).
                asObservable().
                map(response ->  Pair.create(payload, response)));
    }

    /**
     * Reads the URL for the runtime environment from EnvironmentSdkImpl. A lookup failure is
     * thrown as ASDKException and becomes an error of the Single built in postNetworkDetails.
     */
    public String getUrl() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(),
                API_DAT_ENRICHMENT).replace("https", "http");
    }

    public Single<Pair<String, Response>> saveNetworkDetails(final Context context,
                                                  final NetworkDetailsRequest request) {
        return Single.<NetworkDetailsRequest>create(emitter -> {
            // Exceptions thrown inside Single.create go to onError. So a null request, one with an
            // empty transId or publicKey, or a null context yields an error Single instead of
            // throwing at call time.
            if (request == null || !request.isValid()) {
                    throw ExceptionHandler.getInstance().
                            getCustomException(ExceptionCode.INVALID_ARGUMENTS, "request is invalid");
            }
            if (context == null) {
                throw ExceptionHandler.getInstance().
                        getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Application context is required");
            }
            // NetH receives the context here, before postNetworkDetails runs in the flatMap below.
            NetH.INSTANCE.setContext(context);
            emitter.onSuccess(request);
        }).
                doOnSuccess(request1 -> {
                            Timber.d("request received: " + request1);
                            Timber.d(request1.toJsonString());
                        }).
                <Pair<String, Response>>flatMap(request1 -> postNetworkDetails(request1)).

                doOnError(error -> Timber.e(error, "Save network details failed")).
                doOnSuccess(result -> Timber.d("Save network details success", result.toString()));
    }
}
