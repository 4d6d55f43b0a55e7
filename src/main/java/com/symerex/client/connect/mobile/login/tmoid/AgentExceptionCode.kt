/*
 * Turns an SDK exception into an alert generator, passing 5 and its code.
 */
package com.symerex.client.connect.mobile.login.tmoid

import com.valsaro.exceptionhandlersdk.exception.ASDKException

internal class AgentExceptionCode(e: ASDKException) :
    TMOErrorAlertGenerator(5, e.getCode())
