package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.symerex.platform.identity.dto.Token

/**
 * What a sign-in gives: the IDM token pair and, for operator sign-ins, the operator credential.
 */
data class AuthenticationInfo(
    val authTokenResponse: Token,
    val idmCredentialInfo: IdmCredentialInfo? = null
) : Parcelable {
    /** Valid when it carries an access token. */
    fun isValid(): Boolean = !authTokenResponse.accessToken.isNullOrEmpty()

    val isValid: Boolean
        @JvmName("getIsValid") get() = isValid()

    /** Parcelled as the JSON the token store keeps it in. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthenticationInfo> {
            override fun createFromParcel(source: Parcel): AuthenticationInfo =
                Gson().fromJson(source.readString(), AuthenticationInfo::class.java)

            override fun newArray(size: Int): Array<AuthenticationInfo?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun from(token: Token, idmCredentialInfo: IdmCredentialInfo?) = AuthenticationInfo(token, idmCredentialInfo)
    }
}
