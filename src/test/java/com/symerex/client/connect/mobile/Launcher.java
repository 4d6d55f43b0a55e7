package com.symerex.client.connect.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.core.app.ApplicationProvider;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.datsdk.DatTestRig;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubs.server.handlers.IdmAuthHandler;

/**
 * Starts the app the way the launcher does (the manifest's MAIN/LAUNCHER activity, in the manifest's
 * Application) and follows the activities it starts. Classes are reached through the manifest, so
 * this compiles whatever part of the app is in the build.
 */
final class Launcher {


    private Launcher() {
    }

    private static Application providersStartedFor;

    /**
     * As a device: the work the app schedules runs once it falls due, the activity in front is paused
     * when another opens over it, a single-top activity in front takes the new intent, and finished
     * activities are stopped and destroyed, the one below coming back to the front. The start
     * command and the tests that need it turn it on.
     */
    static boolean asDevice;
    /** With asDevice: whether the host runs due work by itself (a test may run it by hand instead). */
    static boolean runsDueWork = true;
    private static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<>();
    /** When the host first saw each enqueued work. */
    private static final java.util.Map<java.util.UUID, Long> ENQUEUED_AT = new java.util.concurrent.ConcurrentHashMap<>();

    static Application application() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Creates the manifest's content providers, as Android does when the app's process starts
     * (Robolectric leaves that to the test), once for each application.
     */
    static void startProviders() throws Exception {
        Application app = application();
        if (providersStartedFor == app) {
            return;
        }
        providersStartedFor = app;
        STACK.clear();
        for (String[] field : new String[][]{{"com.valsaro.tvisionsdk.TMOAgentImpl", "instance"},
                {"com.valsaro.tvisionsdk.activationcode.ActivationCodeAgentImpl", "retryCount"},
                {"com.valsaro.tvisionsdk.activationstatus.ActivationStatusAgentImpl", "retryCount"}}) {
            java.lang.reflect.Field held = Class.forName(field[0]).getDeclaredField(field[1]);
            held.setAccessible(true);
            held.set(null, held.getType() == int.class ? (Object) 0 : null);
        }
        com.valsaro.tvisionsdk.TokenRemReport.getInstance().setReportSent(false);
        // the device (key store, automatic clock, WorkManager running its work at once, which the
        // startup provider below then finds set up) and the stub server; no SDK singleton of an
        // earlier test's process
        DatTestRig.setUp(app);
        AsdkTestSupport.newProcess();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * The session an earlier sign-in left: the app's password sign-in (SinglePassAuthPlugin) of the
     * test account at the identity stand-in, which issued the token.
     */
    static AuthenticationInfo signedInSession() {
        IdmAuthHandler.ACCOUNTS.put(AsdkTestSupport.USER, AsdkTestSupport.PASSWORD);
        return new SinglePassAuthPlugin().login(new OkHttpClient(), AsdkTestSupport.USER, AsdkTestSupport.PASSWORD);
    }

    /** The launcher intent of the app, with the given boolean extras set. */
    static Intent launchIntent(String... booleanExtras) throws Exception {
        startProviders();
        Application app = application();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        for (String extra : booleanExtras) {
            intent.putExtra(extra, true);
        }
        return intent;
    }

    static ActivityController<? extends Activity> controllerFor(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (asDevice) {
            STACK.push(controller);
        }
        return controller;
    }

    /** The controller of the activity in front (as a device). */
    static ActivityController<? extends Activity> front() {
        return STACK.peek();
    }

    /** Runs the main looper, while background work goes on, until the condition holds or time is up. */
    static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (asDevice) {
                if (runsDueWork) {
                    runDueWork();
                }
                settleFinishedActivities();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets a start's screens that open a moment later open now, and drops them. */
    static void dropTheScreensLeftOpening() throws InterruptedException {
        Launcher.pumpUntil(() -> false, 500);
        while (shadowOf(Launcher.application()).getNextStartedActivity() != null) {
            Launcher.pumpUntil(() -> false, 100);
        }
    }

    /** The host's scheduler: each enqueued work whose time has come is let run, as the device runs it. */
    private static void runDueWork() {
        try {
            TestDriver driver = WorkManagerTestInitHelper.getTestDriver(application());
            for (WorkInfo info : WorkManager.getInstance(application()).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                long now = System.currentTimeMillis();
                if (driver != null && networkMet(info.getConstraints().getRequiredNetworkType()) && ENQUEUED_AT.computeIfAbsent(info.getId(), id -> now) + info.getInitialDelayMillis() <= now) {
                    driver.setAllConstraintsMet(info.getId());
                    driver.setInitialDelayMet(info.getId());
                }
            }
        } catch (Exception | Error e) {
            // no WorkManager in this start yet
        }
    }

    /** Whether the device's network is of the kind the work asks for. */
    private static boolean networkMet(androidx.work.NetworkType required) {
        android.net.ConnectivityManager connectivity = application().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo active = connectivity.getActiveNetworkInfo();
        boolean connected = active != null && active.isConnected();
        switch (required) {
            case NOT_REQUIRED:
                return true;
            case UNMETERED:
                return connected && !connectivity.isActiveNetworkMetered();
            case METERED:
                return connected && connectivity.isActiveNetworkMetered();
            default:
                return connected;
        }
    }

    private static Lifecycle.State state(Activity activity) {
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState();
    }

    /** Finished activities are stopped and destroyed; the one then in front is resumed. */
    private static void settleFinishedActivities() {
        boolean removed = false;
        for (ActivityController<? extends Activity> controller : STACK.toArray(new ActivityController[0])) {
            Activity activity = controller.get();
            if (activity.isFinishing() && state(activity) != Lifecycle.State.DESTROYED && state(activity) != Lifecycle.State.INITIALIZED) {
                STACK.remove(controller);
                if (state(activity) == Lifecycle.State.RESUMED) {
                    controller.pause();
                }
                if (state(activity) == Lifecycle.State.STARTED) {
                    controller.stop();
                }
                controller.destroy();
                removed = true;
            }
        }
        ActivityController<? extends Activity> top = STACK.peek();
        if (removed && top != null && state(top.get()) == Lifecycle.State.STARTED) {
            top.resume();
        }
    }

    /** True once some activity has been started and not yet taken by {@link #followStartedActivities}. */
    static boolean activityStarted() {
        return shadowOf(application()).peekNextStartedActivity() != null;
    }

    /**
     * Opens each activity that has been started, in turn, as the system would, and gives back the one
     * in front at the end.
     */
    static Activity followStartedActivities(Activity front) throws Exception {
        Intent next;
        while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                ResolveInfo info = application().getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    continue;
                }
                next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            ActivityController<? extends Activity> top = STACK.peek();
            if (asDevice && top != null && !top.get().isFinishing() && top.get().getClass().getName().equals(next.getComponent().getClassName())
                    && application().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                top.newIntent(next);
                front = top.get();
                pumpUntil(() -> false, 500);
                continue;
            }
            if (asDevice && top != null && state(top.get()) == Lifecycle.State.RESUMED) {
                top.pause();
            }
            front = controllerFor(next).setup().get();
            pumpUntil(() -> false, 500);
        }
        return front;
    }
}
