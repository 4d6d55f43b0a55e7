/*
 * Carries either a result or an exception; isSuccess checks only that error is null, so
 * success(null) counts as success, and so does error(null).
 */
package com.valsaro.popsigning;

 public class RunnerResponse<T> {

    public final T result;
    public final Exception error;

    private RunnerResponse(Exception error) {
        this.result = null;
        this.error = error;
    }

    private RunnerResponse(T result) {
        this.result = result;
        this.error = null;
    }

    /**
     * On an error response this is null.
     */
    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public static <T> RunnerResponse<T> error(Exception error) {
        return new RunnerResponse<>(error);
    }

    public static <T> RunnerResponse<T> success(T value) {
        return new RunnerResponse<>(value);
    }
}
