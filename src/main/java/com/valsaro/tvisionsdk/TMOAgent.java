/*
 * Declares the client-facing agent operations: disconnecting, logging out, and starting the
 * activation flow that yields status responses, with or without extra request parameters.
 */
package com.valsaro.tvisionsdk;

import android.content.Context;

import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;

import java.util.Map;

import io.reactivex.Observable;

public interface TMOAgent {


  void disconnect();

  Observable<Boolean> logout(Context context);

  Observable<ActivationStatusResponse> getTokenWithTokenConfigurator();

  Observable<ActivationStatusResponse> getTokenWithTokenConfigurator(Map<String, String> params);

}
