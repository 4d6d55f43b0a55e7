/*
 * Declares the contract for obtaining DAT tokens. The Observable methods deliver responses
 * asynchronously, and the getCurrent methods return stored tokens synchronously and may throw
 * ASDKException. initialize and disconnect bracket the agent's lifetime.
 */
package com.valsaro.datsdk;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

public interface DatSdkAgent {
    void disconnect();

    Observable<DatResponse> getAkaDat();

    String getCurrentAka() throws ASDKException;

    String getCurrentDat() throws ASDKException;

    String getCurrentDat(int datType) throws ASDKException;

    String getCurrentEnrichedDat() throws ASDKException;

    String getCurrentLDat() throws ASDKException;

    Observable<DatResponse> getDat();

    int getDatType() throws ASDKException;

    Observable<DatResponse> getEnrichedDat();

    Observable<DatResponse> getLDat();

    String getTransID() throws ASDKException;

    void initialize();
}
