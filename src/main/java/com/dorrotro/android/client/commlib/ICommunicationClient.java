package com.dorrotro.android.client.commlib;

/**
 * A channel to a FIDO module (a UAF client or an ASM): it lists the modules it reaches and sends a
 * request to one of them. The answer comes through the ICommunicationClientResponse.
 */
public interface ICommunicationClient {

    String[] getServiceModuleList(String sourceAppID);

    /** @return the id of the request */
    long sendRequest(String serviceId, String byUid, Object request, ICommunicationClientResponse response);

    void postRequest(String serviceId, String byUid, Object request);

    void waitForResponse(long requestId);

    void removeRequest(long requestId);
}
