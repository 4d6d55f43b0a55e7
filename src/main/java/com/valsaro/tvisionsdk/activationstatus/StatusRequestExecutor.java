/*
 * Performs the HTTP call for one built status request and maps the reply; it is the flatMap step
 * between building the request and parsing the response. It sends a POST with the request's URL,
 * headers and body, casts the emitted item to an OkHttp Response, and maps it with
 * StatusResponseMapper on an io thread. The agent reference lets the mapper write the status code
 * back and reach the agent's prefs and parsing.
 */
package com.valsaro.tvisionsdk.activationstatus;

import android.content.Context;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;

import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

public class StatusRequestExecutor implements Function<GeneralRequest, ObservableSource<ActivationStatusResponse>> {

    public final ActivationStatusAgentImpl agent;
    public final Context context;
    public final Map oauthParams;
    public final ActivationCodeSuccessResponse response;

    public StatusRequestExecutor(ActivationStatusAgentImpl agent, Context context, Map oauthParams, ActivationCodeSuccessResponse response) {
        this.agent = agent;
        this.context = context;
        this.oauthParams = oauthParams;
        this.response = response;
    }

    @Override
    public ObservableSource<ActivationStatusResponse> apply(GeneralRequest inputRequest) {

        // Initialised again on every apply, before the callable is configured.
        NetH.INSTANCE.init(context, false);

        NetworkCallable networkCallable = new NetworkCallable<>();
        networkCallable.applyUrl(inputRequest.getUrl());
        networkCallable.applyRequestMethod("POST");
        networkCallable.applyHeaders(inputRequest.getHeaders());
        networkCallable.applyPayload(inputRequest.getBody());

        // share lets several subscribers reuse one call instead of each sending its own POST.
        return networkCallable.asObservable().cast(Response.class)
                .observeOn(Schedulers.io())
                .map(new StatusResponseMapper(this, inputRequest))
                .subscribeOn(Schedulers.io())
                .share();
    }
}
