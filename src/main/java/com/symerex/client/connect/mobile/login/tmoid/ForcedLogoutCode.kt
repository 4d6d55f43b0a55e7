/*
 * Builds the forced-logout alert, replacing the placeholders of a code format resource with the
 * AUTH-CARRIER category, "-015" from error number 15 padded to three digits, and the supplied code
 * after a dash.
 */
package com.symerex.client.connect.mobile.login.tmoid

import com.google.common.collect.ImmutableMap
import com.valsaro.TVision.R

class ForcedLogoutCode(code: String): TMOErrorAlertGenerator(errCode = 15, auxCode = code) {
    override val code: String
        get() = dictionary.getStringReplaced(R.string.diagnostic_code_format, ImmutableMap.of(
                "{CATEGORY}", "AUTH-CARRIER",
                "{DIAGNOSIS_CODE}", "-" + String.format("%03d", errCode),
                "{ERROR_CODE}", "-" + auxCode))

    override val message: Int
        get() = R.string.force_logout_message

    /**
     * Joins message and code with a space, unlike the base class's newline.
     */
    override val messageWithCode: String
        get() = message.let { dictionary.getString(it) } + ' ' + code
}
