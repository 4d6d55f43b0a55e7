/*
 * Provides data sources for the dependency-provider scope: an aggregator whose service comes from
 * the http connector, an EPG channel repository and a networks provider on the plain guide API, a
 * preferences proxy, and the recording manager. The module keeps the context passed at
 * construction and uses it for the aggregator and the EPG repository.
 */
package app.core.injection

import android.content.Context
import app.core.aggregator.model.Aggregator
import app.core.aggregator.model.AggregatorModel
import app.epg.guide.EpgChannelRepository
import app.core.location.IpLocationManager
import core.aggregator.NetworksDataProvider
import app.core.prefs.PrefsModelProxy
import app.util.delay.AccessibilityTextUtils
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
open class DataProviderModule(val appContext: Context) {

    @Provides
    @DependencyProviderScope
    fun provideAggregator(@Named("httpConnector") restConnector: MobiRestConnector): AggregatorModel {
        // The AggregatorAPI service is created on each call to this method, but the scope limits
        // that to once per component.
        return Aggregator(appContext, restConnector.getNewService(appContext, AggregatorAPI::class.java))
    }

    @Provides
    @DependencyProviderScope
    open fun provideEpgDataLoader(@Named("guideApi") guideApi: GuideAPI, loginController: LoginController, ipLocationManager: IpLocationManager, epgDmaManager: EpgDmaManager, profileManager: ProfileManager): EpgChannelRepository {
        return EpgChannelRepository(appContext, guideApi, loginController, ipLocationManager, epgDmaManager, profileManager)
    }

    @Provides
    @DependencyProviderScope
    fun provideNetworksDataProvider(@Named("guideApi") guideApi: GuideAPI): NetworksDataProvider {
        return NetworksDataProvider(guideApi)
    }

    @Provides
    @DependencyProviderScope
    fun providePrefsModelProxy(context: Context, profileManager: ProfileManager): PrefsModelProxy {
        val prefsModelProxy = PrefsModelProxy()
        // switch to the signed-in profile's prefs when a valid profile is active
        if (AccessibilityTextUtils.isValid(profileManager.activeProfileId)) {
            prefsModelProxy.useAuthenticatedProfile(context)
        }
        return prefsModelProxy
    }

    @Provides
    fun provideRecordingManager(): RecordingManager = RecordingManager
}
