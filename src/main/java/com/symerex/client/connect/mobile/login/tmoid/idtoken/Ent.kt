/*
 * Gson-mapped holder for the acct and roles arrays, each null unless present.
 */
package com.symerex.client.connect.mobile.login.tmoid.idtoken

import com.google.gson.annotations.SerializedName

class Ent {
    @SerializedName("acct") var acct: Array<Acct>? = null
    @SerializedName("roles") var roles: Array<Roles>? = null
}
