package com.symerex.client.connect.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin;
import com.valsaro.asdk.AsdkTestSupport;
import com.valsaro.datsdk.DatTestRig;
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
        return Robolectric.buildActivity(type, intent);
    }

    /** Runs the main looper, while background work goes on, until the condition holds or time is up. */
    static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
            front = controllerFor(next).setup().get();
            pumpUntil(() -> false, 500);
        }
        return front;
    }
}
