package com.symerex.client.connect.core.login

import android.content.Context
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfiles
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

    /**
     * The account's profiles, as the core API lists them; the admin profile becomes the active one.
     * The device's profile data (SharedPrefsManager.localProfiles) marks it and keeps each one's regions.
     */
    fun setProfiles(accountProfiles: List<Profile>) {
        profiles.clear()
        profiles.addAll(accountProfiles)
        activeProfile = adminProfile
        val local = SharedPrefsManager.getInstance().localProfiles ?: LocalProfiles()
        accountProfiles.forEach { profile ->
            val data = local.local_profiles.firstOrNull { it.profile_id.equals(profile.profile_id, ignoreCase = true) }
                ?: LocalProfileData().also { it.profile_id = profile.profile_id; local.local_profiles.add(it) }
            data.is_active_profile = profile === activeProfile
            data.user_regions = profile.user_regions
        }
        SharedPrefsManager.getInstance().localProfiles = local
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
