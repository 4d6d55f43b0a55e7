package app.core.prefs

import android.content.Context
import android.content.SharedPreferences
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The personalization settings of the signed-in profile. Until [useAuthenticatedProfile] has been
 * called there are none, and [getRecentsObservable] gives null.
 */
class PrefsModelProxy {

    private var profilePrefs: SharedPreferences? = null
    private var recentsChanges: PublishSubject<String>? = null

    // Held here: SharedPreferences keeps its listeners only weakly.
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == KEY_RECENTS) recentsChanges?.onNext(key)
    }

    fun useAuthenticatedProfile(context: Context) {
        if (profilePrefs != null) return
        recentsChanges = PublishSubject.create()
        profilePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).also {
            it.registerOnSharedPreferenceChangeListener(changeListener)
        }
    }

    /** Emits each time the profile's recently watched list changes; null while no profile is in use. */
    fun getRecentsObservable(): Observable<String>? = recentsChanges?.asObservable()

    private companion object {
        const val PREFS_NAME = "personalization"
        const val KEY_RECENTS = "recents"
    }
}
