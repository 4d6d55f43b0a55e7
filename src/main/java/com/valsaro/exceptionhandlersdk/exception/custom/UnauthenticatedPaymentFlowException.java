/*
 * Gives the unauthenticated-payment-flow case its own ASDKException type, so callers can catch it
 * apart from other sign-in errors.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW (130, "Unauthenticated payment low").
 */
public class UnauthenticatedPaymentFlowException extends ASDKException {

    public UnauthenticatedPaymentFlowException(String code, String description) {
        super(code, description);
    }
}
