package com.symerex.client.connect.core.login.mobiidm

/** One grant posted to the identity server; the field names are the wire names. */
@Suppress("PropertyName")
class TokenRequestPostData {
    var grant_type: String? = null
    var username: String? = null
    var password: String? = null
    var scope: String? = null
    var ext_credential_source: String? = null
    var ext_assertion: String? = null
    var ext_assertion_source: String? = null
}
