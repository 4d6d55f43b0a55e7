/*
 * Singleton alert for error number 13 with type AUTH, displayed as AUTH-013.
 */
package com.symerex.client.connect.mobile.login.tmoid

object NoMobiTokenPairCode : TMOErrorAlertGenerator(errCode = 13, type = "AUTH")
