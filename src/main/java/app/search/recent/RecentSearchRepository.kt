/*
 * Keeps a per-profile list of recent search queries in shared preferences, matching the active
 * profile's id to a stored entry while ignoring case. Each public method reads LocalProfiles from
 * SharedPrefsManager and finds the active profile's entry. The store and clear methods change that
 * entry and write the whole LocalProfiles back, and the optional listener is then told the new
 * list. With no active profile, each public method stores nothing or returns an empty list.
 */
package app.search.recent

import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.rest.data.Profile

/**
 * Manages recent search keywords.
 */
class RecentSearchRepository(
        private val profileManager: ProfileManager,
        private val sharedPrefsManager: SharedPrefsManager,
        private val recentListCallback: RecentSearchListener?
) {

    /**
     * Store the query into the local recent searches.
     */
    fun storeRecentSearch(query: String) {
        // With no active profile, nothing is stored and the listener is not called.
        val profile: Profile = profileManager.getActiveProfile() ?: return
        val profileId = profile.profile_id
        var localProfiles = sharedPrefsManager.localProfiles
        if (localProfiles == null) {
            // When nothing has been stored yet, start from an empty LocalProfiles so the new entry
            // below has a container.
            localProfiles = LocalProfiles()
        }
        // also returns its receiver, so the elvis branch runs only when no entry's profile_id
        // matches profileId ignoring case; that new entry starts with just this query.
        localProfiles.local_profiles
                .firstOrNull { it.profile_id.equals(profileId, ignoreCase = true) }
                ?.also {
                    addRecentSearch(query, it.recent_searches)
                    // For an existing entry the listener gets setItems from addRecentSearch and
                    // then updateItems with the same list.
                    recentListCallback?.updateItems(it.recent_searches)
                }
                ?: LocalProfileData().also {
                    it.profile_id = profileId
                    it.recent_searches.add(query)
                    recentListCallback?.updateItems(it.recent_searches)
                    localProfiles.local_profiles.add(it)
                }
        // Written back in both branches, because the changes above were made on the object read
        // from prefs.
        sharedPrefsManager.localProfiles = localProfiles
    }

    /**
     * Retrieve the recent search keyword for the current profile ID.
     */
    fun loadRecentItems(): List<String?>? {
        // A missing active profile, stored LocalProfiles or matching entry each yields an empty
        // list rather than null.
        val profile: Profile = profileManager.getActiveProfile() ?: return emptyList()
        val localProfiles = sharedPrefsManager.localProfiles ?: return emptyList()
        val localProfile: LocalProfileData = localProfiles.local_profiles
                .firstOrNull { it.profile_id.equals(profile.profile_id, ignoreCase = true) } ?: return emptyList()
        return localProfile.recent_searches
    }

    /**
     * Erase all recent searches in the local prefs for the current user profile.
     */
    fun clearRecentSearches() {
        val profile: Profile = profileManager.getActiveProfile() ?: return
        val localProfiles = sharedPrefsManager.localProfiles ?: return
        val localProfile: LocalProfileData = localProfiles.local_profiles
                .firstOrNull { it.profile_id.equals(profile.profile_id, ignoreCase = true) } ?: return
        // Only the entry's searches are emptied; the entry stays, and the listener is called after
        // the write.
        localProfile.recent_searches.clear()
        sharedPrefsManager.localProfiles = localProfiles
        recentListCallback?.updateItems(localProfile.recent_searches)
    }

    private fun addRecentSearch(query: String, recentSearches: MutableList<String>) {
        // Move the query to the front and keep at most six entries
        if (recentSearches.contains(query)) {
            // contains and indexOf match the query exactly, case included, unlike the profile id
            // lookup; only the first occurrence is removed.
            recentSearches.removeAt(recentSearches.indexOf(query))
        }
        recentSearches.add(0, query)
        // Example: [a,b,c,d,e,f] with query g becomes [g,a,b,c,d,e,f], and removing index 6 drops
        // f; with query c, [a,b,c] becomes [c,a,b] and nothing is trimmed.
        if (recentSearches.size > 6) {
            recentSearches.removeAt(6);
        }
        recentListCallback?.setItems(recentSearches)
    }
}
