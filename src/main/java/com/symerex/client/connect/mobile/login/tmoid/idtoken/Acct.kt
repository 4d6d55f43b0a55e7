package com.symerex.client.connect.mobile.login.tmoid.idtoken

import com.google.gson.annotations.SerializedName

/** One account of the id token's "ent" claim. */
class Acct {
    @SerializedName("id") var id: String? = null
}
