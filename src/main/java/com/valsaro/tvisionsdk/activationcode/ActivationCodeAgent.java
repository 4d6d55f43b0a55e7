/*
 * Contract for requesting an activation code as an observable, given a map of string parameters.
 */
package com.valsaro.tvisionsdk.activationcode;

import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeResponse;

import java.util.Map;

import io.reactivex.Observable;

public interface ActivationCodeAgent {

    Observable<ActivationCodeResponse> getActivationCode(Map<String, String> values);
}
