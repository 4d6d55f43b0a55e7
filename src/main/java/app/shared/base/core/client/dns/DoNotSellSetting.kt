package app.shared.base.core.client.dns

import com.symerex.client.connect.mobile.tmodns.dto.SetDoNotSellSettingRequest

/** One do-not-sell setting to send to the CHUB API. */
data class DoNotSellSetting(
    val type: SetDoNotSellSettingRequest.DoNotSellTypeEnum,
    val setting: SetDoNotSellSettingRequest.DoNotSellSettingEnum
)
