package com.symerex.client.connect.mobile

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import app.analytics2.AnalyticsManager
import app.core.injection.AbTestModule
import app.core.injection.ApiModule
import app.core.injection.AppComponent
import app.core.injection.AuthModule
import app.core.injection.DataProviderModule
import app.core.injection.UrlManagerModule
import app.instance.InstanceRegistry
import app.net.request.ConnectionSdk
import app.startup.AppLauncher
import app.tv.client.connect.core.lifecycle.LifecycleListener
import androidx.core.content.pm.PackageInfoCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.valsaro.nalactivitysdk.AppLifeCycle
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.dependency.AppModule
import com.symerex.client.connect.core.dependency.RestConnectorModule
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
import com.symerex.client.connect.mobile.eas.MobileEASController
import com.symerex.client.connect.mobile.login.DependencyWrapper
import com.symerex.client.connect.mobile.login.promptForCredentialsViaTmoId
import core.ModelRegistry
import h.i.a.c.a.device.DeviceModel
import java.util.UUID

/**
 * The app's process: sets up AppManager and the dependency graph before any screen opens, and
 * passes memory warnings on to the instance registry.
 */
open class MobileApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppManager.init(this)

        val appComponent = buildAppComponent(
            AppModule(this),
            AuthModule({ SinglePassAuthPlugin() }, ::promptForCredentials),
            UrlManagerModule()
        )
        val dependencyProvider = appComponent.add(DataProviderModule(this), RestConnectorModule(), AbTestModule(), ApiModule())
        AppManager.setDependencyProvider(dependencyProvider)

        // Before anything asks the graph for the login controller, which uses the device model.
        DeviceModel.init(
            dependencyProvider.provideRestConnector().getCoreServices(this),
            dependencyProvider.provideAuthController(),
            dependencyProvider.provideProfileManager(),
            { ModelRegistry.getClientConfig().getBoolean(KEY_DISABLE_DEVICE_REGISTRATION) },
            { deviceId() },
            { AppManager.getDeviceType().name.lowercase() }
        )

        // This build carries Fresco's Java parts only, so its native code stays off.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .experiment().setNativeCodeDisabled(true)
            .build())

        AppLauncher.taskFactory = MobileStartupTaskFactory()

        if (!AppManager.isTVDevice()) {
            AppManager.getAppLifecycle().addLifecycleListener(MobileEASController(this).createLifecycleListener())
        }

        // The network SDK with this launch's id, then analytics with the app's Adobe settings, which
        // starts the event collector too. The account SDK starts with the first sign-in or session
        // check (connectAgent), which gives it the request's parameters.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        AnalyticsManager.setupAppData(packageName, packageInfo.versionName ?: "", PackageInfoCompat.getLongVersionCode(packageInfo).toInt())
        ConnectionSdk.initializeSdk(this)
        ConnectionSdk.setLaunchId(UUID.randomUUID().toString())
        AnalyticsManager.initialize(this, assets.open(ADOBE_CONFIG).bufferedReader().use { it.readText() })
        // Analytics' session: its foreground start and stop follow the app's own lifecycle.
        val analyticsLifecycle = AppLifeCycle(this).apply { onCreate() }
        AppManager.getAppLifecycle().addLifecycleListener(object : LifecycleListener {
            override fun onForeground(fromBackground: Boolean, appWillLive: Boolean) = analyticsLifecycle.onEnterForeground()
            override fun onBackground(appWillDie: Boolean) = analyticsLifecycle.onEnterBackground()
        })
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        InstanceRegistry.onTrimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        InstanceRegistry.onLowMemory()
    }

    /** Asks the user to sign in over the activity in front; null when no activity is in front. */
    private fun promptForCredentials(): AuthenticationInfo? =
        AppManager.getCurrentActivity()?.let { promptForCredentialsViaTmoId(it, DependencyWrapper()) }

    @SuppressLint("HardwareIds")
    private fun deviceId(): String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private companion object {
        const val KEY_DISABLE_DEVICE_REGISTRATION = "disable_device_registration"
        const val ADOBE_CONFIG = "adobe_config.json"

        /**
         * Dagger (kapt) generates the component as DaggerAppComponent beside AppComponent; it is
         * reached by name so that this file also compiles where annotation processing does not run.
         */
        fun buildAppComponent(vararg modules: Any): AppComponent {
            val builder = Class.forName(AppComponent::class.java.`package`!!.name + ".DaggerAppComponent")
                .getMethod("builder").invoke(null)
            for (module in modules) {
                val setter = module.javaClass.simpleName.replaceFirstChar { it.lowercase() }
                builder.javaClass.getMethod(setter, module.javaClass).invoke(builder, module)
            }
            return builder.javaClass.getMethod("build").invoke(builder) as AppComponent
        }
    }
}
