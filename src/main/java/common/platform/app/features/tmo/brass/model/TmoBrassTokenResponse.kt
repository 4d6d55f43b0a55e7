package common.platform.app.features.tmo.brass.model

import com.google.gson.annotations.SerializedName

/** BRASS's answer to a token request: the id tokens (one map of type to JWT each) and the token pair. */
class TmoBrassTokenResponse {
    @SerializedName("id_tokens") var idTokens: List<Map<String, String>> = emptyList()
    @SerializedName("access_token") var accessToken: String = ""
    @SerializedName("access_token_ttl") var accessTokenTtl: Int = 0
    @SerializedName("refresh_token") var refreshToken: String = ""
}
