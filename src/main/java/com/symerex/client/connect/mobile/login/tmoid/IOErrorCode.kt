/*
 * Singleton alert for error number 1, displayed as AUTH-CARRIER-001.
 */
package com.symerex.client.connect.mobile.login.tmoid

object IOErrorCode : TMOErrorAlertGenerator(errCode = 1)
