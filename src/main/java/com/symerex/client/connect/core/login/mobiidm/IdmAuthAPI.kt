package com.symerex.client.connect.core.login.mobiidm

import com.symerex.platform.identity.dto.Token
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The identity server's token endpoint: grants ([TokenRequestPostData]) for the IDM token pair. */
interface IdmAuthAPI {
    @POST("idm/{flow}/token")
    fun getAuthTokenFromIdmAuth(@Path("flow") flow: String, @Body request: TokenRequestPostData): Call<Token>
}
