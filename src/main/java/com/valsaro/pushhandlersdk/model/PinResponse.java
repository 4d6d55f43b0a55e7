package com.valsaro.pushhandlersdk.model;

/**
 * Reply to a push PIN validation: the HTTP status code and, for a 400, the error body.
 */
public class PinResponse {

    private int statusCode;
    private String error;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
