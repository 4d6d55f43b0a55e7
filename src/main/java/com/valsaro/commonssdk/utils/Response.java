package com.valsaro.commonssdk.utils;

/**
 * Result handed to the SDK callbacks' onSuccess (an AccessTokenResponse or AuthCodeResponse).
 */
public class Response<T> {
    private final T result;

    public Response(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
