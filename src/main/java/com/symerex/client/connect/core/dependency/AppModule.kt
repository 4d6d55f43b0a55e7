/*
 * Dagger module for the app-wide objects, built with the application context. Providers marked
 * AppScope make one instance per scoped component. The others hand out a shared instance, from
 * getInstance or ModelRegistry, on each request. ClientConfig feeds IpLocationManager, which in
 * turn feeds IpChecker and EpgDmaManager; ProfileManager also feeds EpgDmaManager.
 */
package com.symerex.client.connect.core.dependency

import android.content.Context
import app.core.config.dictionary.ClientDictionary
import app.core.injection.AppScope
import app.core.location.IpChecker
import app.core.location.IpLocationManager
import app.tv.client.connect.core.util.SharedPrefsManager
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import core.BuildInfo
import core.HostProperties
import core.ModelRegistry
import dagger.Module
import dagger.Provides
import h.i.a.c.a.device.DeviceModel

/**
 * The app-wide objects: one of each for the life of the process.
 */
@Module
class AppModule(private val appContext: Context) {

    /**
     * Every Context parameter below resolves here, so ProfileManager, IpChecker and HostProperties
     * all get the context passed to the module.
     */
    @Provides
    fun provideContext(): Context = appContext

    @Provides
    @AppScope
    fun provideProfileManager(context: Context): ProfileManager = ProfileManager(context)

    /** DeviceModel is an object; DeviceModel.init must have run before it is used. */
    @Provides
    fun provideDeviceModel(): DeviceModel = DeviceModel

    @Provides
    fun provideClientDictionary(): ClientDictionary = ClientDictionary.getInstance()

    /**
     * Unscoped, so each injection asks ModelRegistry afresh.
     */
    @Provides
    fun provideClientConfig(): ClientConfig = ModelRegistry.getClientConfig()

    /**
     * The scoped manager keeps the config object it received when first built.
     */
    @Provides
    @AppScope
    fun provideIpLocationManager(clientConfig: ClientConfig): IpLocationManager = IpLocationManager(clientConfig)

    @Provides
    @AppScope
    fun provideIpChecker(context: Context, authController: AuthController, ipLocationManager: IpLocationManager): IpChecker =
        IpChecker(context, authController, ipLocationManager)

    @Provides
    @AppScope
    fun provideEpgDmaManager(ipLocationManager: IpLocationManager, profileManager: ProfileManager): EpgDmaManager =
        EpgDmaManager(ipLocationManager, profileManager)

    @Provides
    fun provideSharedPrefsManager(): SharedPrefsManager = SharedPrefsManager.getInstance()

    @Provides
    fun provideNetworkManager(): NetworkManager = NetworkManager.getInstance()

    @Provides
    @AppScope
    fun provideHostProperties(context: Context): HostProperties = HostProperties(context)

    @Provides
    @AppScope
    fun provideBuildInfo(): BuildInfo = BuildInfo()
}
