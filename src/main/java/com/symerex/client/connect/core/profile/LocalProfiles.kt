package com.symerex.client.connect.core.profile

/** What the device keeps for each profile of the account (SharedPrefsManager.localProfiles). */
class LocalProfiles {
    var local_profiles: MutableList<LocalProfileData> = mutableListOf()
}

/** One profile's device-local data: its recent searches (newest first), whether it is the active one, its regions. */
class LocalProfileData {
    var profile_id: String = ""
    var recent_searches: MutableList<String> = mutableListOf()
    var is_active_profile: Boolean = false
    var user_regions: String? = null
}
