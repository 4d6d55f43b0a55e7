package app.client.common.feature.mobile.cdntoken.model

import com.google.gson.annotations.SerializedName

/** One URL to be given a CDN token. */
data class CdnTokenRequest(@SerializedName("url") val url: String)
