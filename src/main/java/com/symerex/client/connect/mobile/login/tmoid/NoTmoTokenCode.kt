/*
 * Singleton alert for error number 2, displayed as AUTH-CARRIER-002.
 */
package com.symerex.client.connect.mobile.login.tmoid

object NoTmoTokenCode : TMOErrorAlertGenerator(errCode = 2)
