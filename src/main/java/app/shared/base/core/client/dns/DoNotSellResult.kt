package app.shared.base.core.client.dns

import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingResponse

/** The user's do-not-sell settings as the CHUB API answers them. */
data class DoNotSellResult(
    val globalDns: GetDoNotSellSettingResponse.GlobalDoNotSellSettingEnum?,
    val localDns: GetDoNotSellSettingResponse.LocalDoNotSellSettingEnum?
)
