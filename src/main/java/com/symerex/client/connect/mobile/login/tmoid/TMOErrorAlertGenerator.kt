/*
 * Sealed base for the login error alerts, where subclasses pass a number, an optional extra code
 * and a type, and inherit a shared title, message and diagnostic code string built from them.
 */
package com.symerex.client.connect.mobile.login.tmoid

import common.lib.client.core.app.alert.ErrorAlertGenerator as ErrorAlert
import com.valsaro.TVision.R

sealed class TMOErrorAlertGenerator(
    val errCode: Int,
    val auxCode: String? = null,
    val type: String = "AUTH-CARRIER"):
        ErrorAlert {

    /**
     * An extra code replaces the padded number, so auxCode "X7" gives AUTH-CARRIER-X7, while
     * errCode 2 without one gives AUTH-CARRIER-002.
     */
    private val displayCode: String =
        auxCode?.let{ type + '-' + it } ?: type + '-' + String.format("%03d", errCode)

    override val message: Int
        get() = R.string.user_is_tmo_error_message

    override val title: Int
        get() = R.string.no_alert_title

    override val code: String
        get() = dictionary.getString(R.string.diagnostic_code, displayCode)

    override val messageWithCode: String
        get() = dictionary.getString(message) + '\n' + code
}
