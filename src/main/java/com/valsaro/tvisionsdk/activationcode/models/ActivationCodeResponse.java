/*
 * Wraps one successful result of any type in a final field; success is a factory equivalent to the
 * constructor.
 */
package com.valsaro.tvisionsdk.activationcode.models;

public class ActivationCodeResponse<T> {
    public final T result;

    public ActivationCodeResponse(T result) {
        this.result = result;
    }

    public static <T> ActivationCodeResponse<T> success(T result) {
        return new ActivationCodeResponse<>(result);
    }

    public T getResult() {
        return this.result;
    }
}
