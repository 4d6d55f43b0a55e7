/*
 * Contract for asking the server whether an issued activation code has been approved, given the
 * code response and OAuth parameters; results arrive as an Observable of status responses.
 */
package com.valsaro.tvisionsdk.activationstatus;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationstatus.models.ActivationStatusResponse;

import java.util.Map;

import io.reactivex.Observable;

public interface ActivationStatusAgent {
    Observable<ActivationStatusResponse> getActivationStatus(Context context, ActivationCodeSuccessResponse activationResponse, Map<String, String> oauthParams) throws ASDKException;
}
