/*
 * Gson writes each field under the snake_case name in its SerializedName; fields left null are
 * omitted unless the Gson instance is set to serialize nulls.
 */
package common.platform.app.features.tmo.brass.model

import com.google.gson.annotations.SerializedName

/** The refresh-token grant posted to BRASS tms/v3/usertoken. */
class TmoBrassTokenRequest {
    @SerializedName("redirect_uri") var redirectUri: String? = null
    @SerializedName("refresh_token") var refreshToken: String? = null
    @SerializedName("client_id") var clientId: String? = null
    @SerializedName("client_secret") var clientSecret: String? = null
    @SerializedName("response_selection") var responseSelection: String? = null
}
