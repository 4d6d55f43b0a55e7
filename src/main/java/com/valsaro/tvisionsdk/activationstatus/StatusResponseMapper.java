/*
 * Converts the HTTP reply of a status request into an ActivationStatusResponse and records side
 * effects on the agent. It stores the status code for the agent's 401 check, saves the raw body in
 * prefs, reports timing through addRemData and then delegates to parseActivationStatusResponse.
 */
package com.valsaro.tvisionsdk.activationstatus;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;

import java.io.IOException;

import io.reactivex.functions.Function;

import org.json.JSONException;

import okhttp3.Response;

import timber.log.Timber;

public class StatusResponseMapper implements Function<Response, ActivationStatusResponse> {

    public final StatusRequestExecutor executor;
    public final GeneralRequest request;

    public StatusResponseMapper(StatusRequestExecutor executor, GeneralRequest request) {
        this.executor = executor;
        this.request = request;
    }

    @Override
    public ActivationStatusResponse apply(Response responseObject) throws ASDKException, IOException, JSONException {
        // Written first so the agent's doOnNext sees this code when the parsed response is
        // emitted.
        executor.agent.statusCode = responseObject.code();

        // An OkHttp body can be read only once, so this string is reused for storage, reporting
        // and parsing.
        String response = responseObject.body().string();
        executor.agent.tvisionPrefs.store("com.valsaro.tvisionsdk_token", response);
        Timber.d("Activation Status Response code:" + responseObject.code());

        executor.agent.addRemData(response, responseObject.code(), request.getUrl(),
                executor.agent.requestTime, executor.oauthParams);

        return executor.agent.parseActivationStatusResponse(response, executor.agent.statusCode,
                executor.response, executor.oauthParams);
    }
}
