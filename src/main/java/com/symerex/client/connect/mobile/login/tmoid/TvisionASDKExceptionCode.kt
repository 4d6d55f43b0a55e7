/*
 * Wraps an ASDKException as an alert generator, passing 14 and its code.
 */
package com.symerex.client.connect.mobile.login.tmoid

import com.valsaro.exceptionhandlersdk.exception.ASDKException

class TvisionASDKExceptionCode(e: ASDKException) : TMOErrorAlertGenerator(14, e.code)
