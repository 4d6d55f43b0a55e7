/*
 * Reports WebView not installed; code and description pass unchanged to ASDKException as its code
 * and message.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ExceptionCode.NO_WEB_VIEW (123, "webview not installed").
 */
public class NoWebViewException extends ASDKException {

    public NoWebViewException(String code, String description) {
        super(code, description);
    }
}
