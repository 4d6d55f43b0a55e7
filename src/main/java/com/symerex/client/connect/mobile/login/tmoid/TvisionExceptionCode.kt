/*
 * Builds an alert generator from a TvisionSdkException, passing 12 and its tmoError error value.
 */
package com.symerex.client.connect.mobile.login.tmoid

class TvisionExceptionCode(e: TvisionSdkException) : TMOErrorAlertGenerator(12, e.tmoError.error)
