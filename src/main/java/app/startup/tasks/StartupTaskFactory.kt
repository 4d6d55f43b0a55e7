/*
 * Builds the app's startup work for a given Activity as one Completable. createSequence takes its
 * collaborators from AppManager's dependency provider and passes a fixed ordered list of tasks to
 * a TaskSequence builder through inSequence. It then chains a group of four tasks through
 * inParallel and adds the flavor-specific tasks through a second inSequence. It ends with
 * buildCompletable. The open methods let a subclass swap the IP verifier or carrier check task, or
 * append its own tasks, without rewriting the list.
 */
package app.startup.tasks

import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tv.client.connect.core.analytics.nielsen.NielsenProxy
import app.tv.client.connect.core.injection.holder.ActivityHolder
import com.symerex.client.connect.core.log.AppLogs
import app.tv.client.connect.core.startup.tasks.ActivityInitTask
import app.tv.client.connect.core.startup.tasks.AppInitTask
import app.tv.client.connect.core.startup.tasks.CarrierCheckTask
import app.tv.client.connect.core.startup.tasks.ClientConfigTask
import app.tv.client.connect.core.startup.tasks.DictionaryLoadTask
import app.tv.client.connect.core.startup.tasks.FilterSetupTask
import app.tv.client.connect.core.startup.tasks.ForceUpgradeTask
import app.tv.client.connect.core.startup.tasks.IpVerifierEnableTask
import app.tv.client.connect.core.startup.tasks.LogCheckTask
import app.tv.client.connect.core.startup.tasks.LogSetupTask
import app.tv.client.connect.core.startup.tasks.LoginCheckTask
import app.tv.client.connect.core.startup.tasks.NetworkStateTask
import app.tv.client.connect.core.startup.tasks.RemoteLoggingTask
import app.tv.client.connect.core.startup.tasks.ServerPingTask
import app.tv.client.connect.core.startup.tasks.UiSetupTask
import app.tv.client.connect.core.startup.tasks.VendingCheckTask
import app.tv.client.connect.core.startup.tasks.VendingInitTask
import app.tv.client.connect.core.util.FilterManager
import app.tv.client.connect.core.util.ForceUpgradeManager
import app.tv.client.connect.core.util.SharedPrefsManager
import app.tv.client.connect.core.util.SupportedMediaUtil
import app.tv.client.connect.core.vid.VidManager
import app.tv.client.connect.core.vid.VidTask
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.login.tasks.BulkAccountCheckTask
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesCheck
import com.symerex.client.connect.core.sequencer.tasks.TestIpv6Connectivity
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.vending.VendingManager
import rx.Completable

/**
 * Open so it can be subclassed; every method is open as well, including createSequence itself.
 */
open class StartupTaskFactory {
    open fun createSequence(activity: Activity): Completable {
        // All collaborators below come from this provider on each call, so every call builds new
        // task objects around whatever instances the provider returns at that time.
        val dependencyProvider = AppManager.getDependencyProvider()
        // Most tasks get this AppManager context, while the two hooks below use
        // activity.applicationContext; VidTask, UiSetupTask, ActivityInitTask and
        // GooglePlayServicesCheck receive the Activity itself.
        val context = AppManager.getContext()
        val clientConfig = dependencyProvider.provideClientConfig()
        val clientDictionary = dependencyProvider.provideClientDictionary()
        val loginController = dependencyProvider.provideLoginController()
        // Only LoginCheckTask and LogCheckTask take this authController; VendingCheckTask and
        // ForegroundRestoreLoggedInStateTask take loginController itself.
        val authController = loginController.authController
        val profileManager = dependencyProvider.provideProfileManager()
        // Holds provideDeviceInfo() and goes only to GooglePlayServicesCheck; DeviceRegistration
        // gets provideDeviceManager() directly.
        val deviceManager = dependencyProvider.provideDeviceInfo()
        // One instance is shared by LoginCheckTask, ForceUpgradeTask, VidTask and
        // DictionaryLoadTask.
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // For the device info provider of ForceUpgradeTask and the signed-in purchases of VendingCheckTask.
        val coreServices = dependencyProvider.provideRestConnector().getCoreServices(context)

        // Declared through the Builder interface over StartupTask; the chain below starts from
        // this SequenceBuilder and ends in buildCompletable.
        val sequenceBuilder: TaskSequence.Builder<StartupTask> = TaskSequence.SequenceBuilder()

        // The builder receives the tasks in argument order: network and IPv6 checks first, then
        // login and log checks, force upgrade and VID, then log setup, config, remote logging and
        // the dictionary. Device registration, vending, Play Services, logged-in-state restore and
        // the bulk account check follow. The IP verifier hook comes before the server ping and
        // vending init, and the carrier check hook comes last.
        val inSequenceTasks = sequenceBuilder.inSequence(

                NetworkStateTask(context, NetworkManager.getInstance()),

                TestIpv6Connectivity(context),

                LoginCheckTask(context, authController, localBroadcastManager),

                LogCheckTask(context, authController, AppLogs.getLog()),

                ForceUpgradeTask(
                        context,
                        localBroadcastManager,
                        ForceUpgradeManager.getInstance(),
                        clientDictionary,
                        ActivityHolder(activity),
                        AppLogs.getLog(),
                        ForceUpgradeTask.DeviceInfoProvider(coreServices, AppManager.getAppInfo(), dependencyProvider.provideDeviceInfo()),
                        ForceUpgradeTask.PrefsAppInfoProvider(
                                SharedPrefsManager.getInstance(),
                                AppLogs.getLog(),
                                AppManager.getAppInfo()
                        )
                ),

                VidTask(
                        activity,
                        localBroadcastManager,
                        ActivityHolder(activity),
                        VidManager.getInstance()
                ),

                LogSetupTask(context),

                ClientConfigTask(context, clientConfig),

                RemoteLoggingTask(context, RemoteLoggingManager),

                DictionaryLoadTask(clientDictionary, localBroadcastManager, context),

                // Register the device
                DeviceRegistration(
                        dependencyProvider.provideDeviceManager(),
                        dependencyProvider.provideLoginController(),
                        DeviceRegistration.SequenceType.FOREGROUND,
                        context
                ),

                VendingCheckTask(VendingManager.getInstance(), loginController, context, coreServices, profileManager),

                GooglePlayServicesCheck(activity, deviceManager),

                ForegroundRestoreLoggedInStateTask(context, loginController, profileManager),

                BulkAccountCheckTask(context, profileManager),

                createIpVerifierEnableTask(activity),

                ServerPingTask(context),

                VendingInitTask(VendingManager.getInstance(), clientDictionary, context),

                createCarrierCheckTask(activity)
        )

        // The four tasks given to inParallel form one group chained after the first sequence,
        // customFlavorTasks' list is added by a second inSequence, and buildCompletable turns the
        // whole chain into the returned Completable.
        return inSequenceTasks
                .inParallel(
                        AppInitTask(context),
                        UiSetupTask(activity),
                        ActivityInitTask(activity),
                        FilterSetupTask(
                                FilterManager.getInstance(),
                                SupportedMediaUtil.getInstance(),
                                NielsenProxy.getInstance(),
                                clientConfig,
                                context
                        )
                )
                .inSequence(customFlavorTasks(activity))
                .buildCompletable()
    }

    /**
     * Hook for subclasses; its list goes to the final inSequence after the parallel group, and by
     * default that call receives no tasks.
     */
    open fun customFlavorTasks(activity: Activity): List<StartupTask> = emptyList()

    /**
     * Fetches the IP checker and profile manager from the provider on each call, apart from those
     * createSequence fetched, and builds the task with the activity's application context.
     */
    open fun createIpVerifierEnableTask(activity: Activity): StartupTask {
        val ipChecker = AppManager.getDependencyProvider().provideIpChecker()
        val profileManager = AppManager.getDependencyProvider().provideProfileManager()
        val context = activity.applicationContext
        return IpVerifierEnableTask(ipChecker, profileManager, context)
    }

    /**
     * The default check needs only the application context; a subclass may return any other
     * StartupTask for this last slot of the first sequence.
     */
    open fun createCarrierCheckTask(activity: Activity): StartupTask {
        val context = activity.applicationContext
        return CarrierCheckTask(context)
    }
}
