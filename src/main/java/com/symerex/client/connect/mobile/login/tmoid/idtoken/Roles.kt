package com.symerex.client.connect.mobile.login.tmoid.idtoken

import com.google.gson.annotations.SerializedName

/** One role of the id token's "ent" claim. */
class Roles {
    @SerializedName("type") var type: String? = null
}
