/*
 * Builds the parameters for starting a Mobile SDK login by copying the id-token request parameters
 * into a mutable map, then adding display, language, client id and transaction id entries.
 */
package com.symerex.client.connect.mobile.login.tmoid

import util.codec.ConfigDecoder
import app.tmo.client.getTmoAuthLoginId
import com.symerex.client.connect.mobile.login.tmoid.idtoken.idTokenRequestParams
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.AppLocale
import java.util.UUID

/**
 * Sets up base set of parameters for Mobile SDK to initiate login
 */
class MobileSdkParams(
        val transactionId: String = UUID.randomUUID().toString(),
        obfuCoder: ConfigDecoder
) {
    val paramMap: MutableMap<String, String>

    init{
        // These entries are written after the copy, so they replace any same-named keys from
        // idTokenRequestParams.
        paramMap = idTokenRequestParams().toMutableMap().also{
            it["display"] = "app"
            it["lang"] = AppLocale.getValue(RunTimeVariables.getInstance().language)
            it["client_id"] = getTmoAuthLoginId(obfuCoder)
            // Holds a fresh random UUID for each instance unless the caller passes one.
            it["trans_id"] = transactionId
        }
    }
}
