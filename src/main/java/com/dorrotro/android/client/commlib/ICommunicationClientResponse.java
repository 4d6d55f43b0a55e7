package com.dorrotro.android.client.commlib;

/**
 * Receives the answer of a request sent through an ICommunicationClient.
 */
public interface ICommunicationClientResponse {

    void onResponse(String responseSignature, Object response);

    void onError(String message);

    void onRemoveRequest();
}
