package com.valsaro.pushhandlersdk.model;

/**
 * Outcome of the biometric check of a push: "success", "failure" or the error message of a failed
 * check.
 */
public class BioResponse {

    private final String status;

    public BioResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
