package com.symerex.client.connect.core.login

import android.content.Context
import com.symerex.client.rest.data.Profile
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The account's profiles and which one is active. profileSelectionStatusObservable tells whether the
 * user still has to pick a profile.
 */
class ProfileManager(private val context: Context) {
    private val profiles = mutableListOf<Profile>()
    private val selectionNeeded = BehaviorSubject.create(false)

    init {
        current = this
    }

    var activeProfile: Profile? = null
        @JvmName("activeProfile") get
        private set

    fun getActiveProfile(): Profile? = activeProfile

    val adminProfile: Profile?
        get() = profiles.firstOrNull { it.is_admin } ?: profiles.firstOrNull()

    val activeProfileId: String
        @JvmName("activeProfileId") get() = activeProfile?.profile_id ?: ""

    fun getActiveProfileId(): String = activeProfileId

    fun getActiveProfileRegion(): String? = activeProfile?.region

    /** A bulk account has no admin profile of its own. */
    val isBulkAccount: Boolean
        get() = profiles.isNotEmpty() && profiles.none { it.is_admin }

    val isProfileSelectionNeeded: Boolean
        get() = selectionNeeded.value == true

    val profileSelectionStatusObservable: Observable<Boolean>
        get() = selectionNeeded.asObservable()

    /** The account's profiles, as the core API lists them; the admin profile becomes the active one. */
    fun setProfiles(accountProfiles: List<Profile>) {
        profiles.clear()
        profiles.addAll(accountProfiles)
        activeProfile = adminProfile
    }

    fun getExtendedProperty(key: String): String? = activeProfile?.extended_properties?.get(key)

    companion object {
        private var current: ProfileManager? = null

        /** Records the profile active at this completed sign-in in the "profiles" preferences. */
        @JvmStatic
        fun setLastLoggedInProfile() {
            val manager = current ?: return
            manager.context.getSharedPreferences("profiles", Context.MODE_PRIVATE).edit()
                .putString("last_logged_in_profile_id", manager.activeProfile?.profile_id).apply()
        }
    }
}
