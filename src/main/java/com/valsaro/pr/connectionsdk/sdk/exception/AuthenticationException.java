package com.valsaro.pr.connectionsdk.sdk.exception;

/**
 * A call the server refused or answered badly; BadHttpResponseException adds the status code.
 */
public class AuthenticationException extends ConnectionSdkException {

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
