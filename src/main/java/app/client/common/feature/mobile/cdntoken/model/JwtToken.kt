package app.client.common.feature.mobile.cdntoken.model

import com.google.gson.annotations.SerializedName

/** The client-credentials JWT that authorises CDN token requests. */
data class JwtToken(@SerializedName("token") val token: String?)
