package app.client.common.feature.mobile.cdntoken.model

import com.google.gson.annotations.SerializedName

/** A CDN token for one URL; [expiration] is in epoch seconds. */
data class CdnToken(
    @SerializedName("token") val token: String,
    @SerializedName("expiration") val expiration: Long
)
