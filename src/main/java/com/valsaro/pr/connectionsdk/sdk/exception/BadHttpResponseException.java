package com.valsaro.pr.connectionsdk.sdk.exception;

/**
 * Adds the HTTP response code to an AuthenticationException built from either a cause or a
 * message.
 */
public class BadHttpResponseException extends AuthenticationException {

    public int responseCode;

    /**
     * @param responseCode http response code
     * @param throwable inner exception
     */
    public BadHttpResponseException(int responseCode, Throwable throwable) {
        super(throwable);
        this.responseCode = responseCode;
    }

    /**
     * @param responseCode response code from server
     * @param errorDescription text describing error
     */
    public BadHttpResponseException(String errorDescription, int responseCode) {
        super(errorDescription);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Appends the code to the base text, e.g. "..., responseCode=401".
     */
    @Override
    public String toMsg() {
        return super.toMsg() + ", responseCode=" + responseCode;
    }
}
