package com.dorrotro.android.client.appsdk;

/**
 * The FIDO client's answer to a FidoIn.
 */
public class FidoOut {
    public ResultType fidoStatus;
    /** The UAF protocol message for the server: a JSON array of responses. */
    public String fidoResponse;
    /** DISCOVER's answer: the client's discovery data as JSON. */
    public String discoveryData;
    /** Additional response parameters from the client, as a JSON object. */
    public String responseParams;

    public FidoOut setStatus(ResultType status) {
        this.fidoStatus = status;
        return this;
    }
}
