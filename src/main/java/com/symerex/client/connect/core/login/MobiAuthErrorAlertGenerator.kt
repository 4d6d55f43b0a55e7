package com.symerex.client.connect.core.login

import app.core.config.dictionary.ClientDictionary
import com.valsaro.TVision.R
import common.lib.client.core.app.alert.ErrorAlertGenerator

/** The alert for an identity server refusal: its HTTP status and error code make the diagnostic code. */
class MobiAuthErrorAlertGenerator(val httpCode: Int, val errorCode: String?) : ErrorAlertGenerator {
    override val message: Int
        get() = R.string.login_error_dialog_text

    override val title: Int
        get() = R.string.no_alert_title

    override val code: String
        get() = ClientDictionary.getInstance().getString(R.string.diagnostic_code, "AUTH-IDM-$httpCode" + (errorCode?.let { "-$it" } ?: ""))

    override val messageWithCode: String
        get() = ClientDictionary.getInstance().getString(message) + '\n' + code
}
