/*
 * Wraps one result of any type in a final field; success is a static shortcut for the constructor.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

public class ActivationStatusResponse<T> {

  public final T result;

  public ActivationStatusResponse(T setResult) {
    result = setResult;
  }

  public static <T> ActivationStatusResponse<T> success(T result) {
    return new ActivationStatusResponse<T>(result) ;
  }

  public T getResult() {
    return result;
  }
}
