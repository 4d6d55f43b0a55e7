package com.valsaro.pushhandlersdk.model;

/**
 * Reply to a push status update: the status the server holds for the request and its id.
 */
public class PushStatusResponse {

    private String status;
    private String requestId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
