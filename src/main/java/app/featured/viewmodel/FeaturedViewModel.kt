/*
 * Gathers the names of home-screen modules that need reloading into one set and publishes it
 * through updateModules. Three sources add names: changes to recents from the prefs model,
 * recording actions from the recording manager, and an optional timer aligned to the half hour
 * that marks the live modules. The UI observes updateModules, reloads the named sections, then
 * calls onSectionsLoaded to empty the set. The recents and recording subscriptions start at
 * construction and, with the timer, are released in onCleared.
 */
package app.featured.viewmodel

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.crashlytics.Crashlytics
import app.core.injection.DependencyProvider2 as DependencyProvider
import app.core.prefs.PrefsModelProxy
import com.symerex.client.connect.core.log.AppLogs
import app.util.delay.DateTimeUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.HashSet
import java.util.concurrent.TimeUnit

private const val TAG = "FeaturedViewModel"

class FeaturedViewModel(private val recordingManager: RecordingManager, private val prefsModel: PrefsModelProxy) : ViewModel() {
    /**
     * Each post sends the same HashSet instance as modulesToBeRefreshed, so observers see every
     * name gathered since the last clear, not just the newest ones.
     */
    var updateModules: MutableLiveData<HashSet<String>> = MutableLiveData()
    private var recordingActionSubscription: Subscription? = null
    private var recentsSubscription: Subscription? = null
    private var liveSectionsRefreshSubscription: Subscription? = null
    /**
     * Being a set, it ignores repeated events for the same module until onSectionsLoaded clears
     * it.
     */
    private var modulesToBeRefreshed = HashSet<String>()

    /**
     * The no-argument constructor takes its dependencies from the app-wide provider.
     */
    constructor() : this(AppManager.getDependencyProvider())

    constructor(provider: DependencyProvider) : this(provider.provideRecordingManager(), provider.providePrefsModel())

    /**
     * Both subscriptions start as soon as the model is built, so events are gathered before any UI
     * observes updateModules.
     */
    init {
        subscribeToRecents()
        subscribeToRecordingActions()
    }

    /**
     * Runs only when recents cannot be observed; it logs the startup, login, token and profile
     * state, then records a non-fatal exception.
     */
    private fun logInvalidPersonalizationState() {
        val dependencyProvider = AppManager.getDependencyProvider()
        val startupStateComplete = AppManager.getAppLifecycle().sequenceState == AppStartupSequence.SequenceState.INITIALIZED
        val loginStatus = dependencyProvider.provideLoginController().loginStatus == LoginStatus.LoggedIn
        val validAccessToken = dependencyProvider.provideLoginController().authController.hasValidAccessToken
        val activeProfileId: String = dependencyProvider.provideProfileManager().activeProfileId

        AppLogs.log.i(TAG, "Invalid User Personalization Model.")
        AppLogs.log.i(TAG, "Startup Sequence Completed? $startupStateComplete")
        AppLogs.log.i(TAG, "Logged In? $loginStatus")
        AppLogs.log.i(TAG, "Valid Access Token? $validAccessToken")
        AppLogs.log.i(TAG, "Active Profile ID: $activeProfileId")

        Crashlytics.logException(IllegalStateException("Personalization Model not authenticated."))
    }

    private fun addRecentsModules() {
        modulesToBeRefreshed.add("resume-watching")
        modulesToBeRefreshed.add("related-to")
        modulesToBeRefreshed.add("because-you-watched")
        updateModules.postValue(modulesToBeRefreshed)
    }

    private fun addRecordingModules() {
        modulesToBeRefreshed.add("recently-recorded")
        updateModules.postValue(modulesToBeRefreshed)
    }

    private fun subscribeToRecents() {
        val recentsObservable = prefsModel.getRecentsObservable()
        // A null observable leaves this model without recents refreshes for its whole life; only
        // the state is logged.
        if (recentsObservable == null){
            logInvalidPersonalizationState()
        } else {
            recentsSubscription = recentsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addRecentsModules()
                })
        }

    }

    private fun subscribeToRecordingActions() {
        recordingActionSubscription = recordingManager.recordingActionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                addRecordingModules()
                })
    }

    override fun onCleared() {
        AppLogs.log.d(TAG, "Clear View Model: $this")
        recordingActionSubscription?.unsubscribe()
        recentsSubscription?.unsubscribe()
        liveSectionsRefreshSubscription?.unsubscribe()
        super.onCleared()
    }

    /**
     * Call after the UI has reloaded the announced modules, so later events start from an empty
     * set.
     */
    fun onSectionsLoaded() {
        modulesToBeRefreshed.clear()
        updateModules.value?.clear()
    }

    fun startPeriodicLiveSectionsRefresh() {
        // The delay is read as seconds by interval below; with a delay of 1080 the first tick
        // comes after 18 minutes, then one every 1800 seconds (30 × 60).
        val delayUntilNextHalfHour: Long = DateTimeUtil.getDelayToNextHalfHour()
        liveSectionsRefreshSubscription = Observable.interval(delayUntilNextHalfHour, 30 * 60, TimeUnit.SECONDS)                                           // 30 minute interval
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                modulesToBeRefreshed.add("live-now")
                modulesToBeRefreshed.add("on-now")
                updateModules.postValue(modulesToBeRefreshed)
            })
    }

    /**
     * onCleared also unsubscribes the timer, so this is only needed to pause live refreshes while
     * the model is still in use.
     */
    fun stopPeriodicLiveSectionsRefresh() {
        liveSectionsRefreshSubscription?.unsubscribe()
    }
}
