package app.core.injection

import android.content.Context
import app.core.aggregator.model.AggregatorModel
import app.core.config.dictionary.ClientDictionary
import app.core.location.IpChecker
import app.core.location.IpLocationManager
import app.core.prefs.PrefsModelProxy
import app.epg.guide.EpgChannelRepository
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.dependency.RestConnectorModule
import com.symerex.client.rest.MobiRestConnector
import core.BuildInfo
import core.HostProperties
import dagger.Subcomponent
import h.i.a.c.a.device.DeviceModel
import javax.inject.Named

/**
 * The app's dependency graph as the code reaches it (AppManager.getDependencyProvider()): the
 * app-wide objects of AppComponent and the data providers and connectors of this subcomponent.
 */
@DependencyProviderScope
@Subcomponent(modules = [
    DataProviderModule::class,
    RestConnectorModule::class,
    AbTestModule::class,
    ApiModule::class])
interface DependencyProvider2 {
    fun provideContext(): Context

    fun provideLoginController(): LoginController

    fun provideAuthController(): AuthController

    fun provideProfileManager(): ProfileManager

    fun provideClientDictionary(): ClientDictionary

    fun provideClientConfig(): ClientConfig

    fun provideObfuCoder(): util.codec.ConfigDecoder

    /** The device's build, which the startup checks report. */
    fun provideDeviceInfo(): BuildInfo

    fun provideDeviceManager(): DeviceModel

    @Named("httpConnector")
    fun provideRestConnector(): MobiRestConnector

    @Named("secureConnector")
    fun provideSecureRestConnector(): MobiRestConnector

    fun provideIpChecker(): IpChecker

    fun provideIpLocationManager(): IpLocationManager

    fun provideEpgDmaManager(): EpgDmaManager

    fun provideAggregator(): AggregatorModel

    fun provideEpgDataLoader(): EpgChannelRepository

    fun provideSharedPrefsManager(): SharedPrefsManager

    fun provideHostProperties(): HostProperties

    fun provideBuildInfo(): BuildInfo

    fun provideNetworkManager(): NetworkManager

    fun provideRecordingManager(): RecordingManager

    fun providePrefsModel(): PrefsModelProxy
}
