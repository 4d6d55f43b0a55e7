/*
 * Holds process-wide state in public static fields, filled in two steps: init stores the
 * application context, detects the device type, reads the app info and registers the lifecycle
 * callbacks, then setDependencyProvider stores the graph and builds the models. init must run
 * first, because the models are built from the context it stores. A private tracker follows
 * activity resumes and pauses to keep the activity in front, held weakly. The getters only read
 * the fields, so each gives null until its step has run.
 */
package com.symerex.client.connect.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.core.injection.DependencyProvider2;
import app.info.AppInfo;
import app.tv.client.connect.core.util.SupportedMediaUtil;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.util.DeviceType;

/**
 * The app's process-wide state: context, device type, app version, lifecycle, the activity in front,
 * the dependency graph and the models built from it. The Application sets it up before anything
 * else runs. Readable as static fields (Kotlin: {@code AppManager.models}) and through getters.
 */
public final class AppManager {

    public static Context context;
    public static DeviceType deviceType;
    public static AppInfo appInfo;
    public static AppLifecycle appLifecycle;
    public static DependencyProvider2 dependencyProvider;
    public static AppModel models;

    /**
     * Held weakly so that a destroyed activity can still be collected; it starts empty, so
     * getCurrentActivity gives null until the first resume.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppManager() {
    }

    /** Sets up the state that needs only the application. */
    public static void init(@NonNull Application application) {
        context = application;
        deviceType = detectDeviceType(application);
        appInfo = AppInfo.from(application);
        appLifecycle = new AppLifecycle();
        // Both callback objects are registered on the application, so they see every activity of
        // the process.
        application.registerActivityLifecycleCallbacks(appLifecycle);
        application.registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    /** Hands over the dependency graph, once it is built. */
    public static void setDependencyProvider(@NonNull DependencyProvider2 provider) {
        dependencyProvider = provider;
        // Built here and not in init because it needs the provider; a second call replaces both
        // fields with a new model.
        models = new AppModel(context, provider);
    }

    public static Context getContext() {
        return context;
    }

    public static DeviceType getDeviceType() {
        return deviceType;
    }

    public static boolean isTVDevice() {
        return deviceType == DeviceType.ANDROID_TV || deviceType == DeviceType.FIRE_TV;
    }

    public static boolean isTablet() {
        return deviceType == DeviceType.TABLET;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static AppLifecycle getAppLifecycle() {
        return appLifecycle;
    }

    public static DependencyProvider2 getDependencyProvider() {
        return dependencyProvider;
    }

    public static AppModel getModels() {
        return models;
    }

    /** The activity that is resumed now, or null while none is. */
    @Nullable
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The DRM systems this device can play, as the content search's "drm_rights" value. */
    public static String getDRMRightsQueryValue() {
        return SupportedMediaUtil.getInstance().getDrmRightsQueryValue();
    }

    private static DeviceType detectDeviceType(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Checked first, so a Fire TV that also reports leanback or a television UI mode is still
        // FIRE_TV, not ANDROID_TV.
        if (packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            return DeviceType.FIRE_TV;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            // A TV whose manufacturer is Amazon counts as Fire TV even without the Fire TV
            // feature; every other TV is ANDROID_TV.
            return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) ? DeviceType.FIRE_TV : DeviceType.ANDROID_TV;
        }
        // Smallest width does not change with rotation: a 600 dp device is TABLET and a 599 dp one
        // is PHONE.
        if (configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP) {
            return DeviceType.TABLET;
        }
        return DeviceType.PHONE;
    }

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static final class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Each resume replaces the reference, so the last activity to resume is the one kept.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            // Cleared only when the paused activity is the one recorded, so a late pause of an
            // older activity cannot erase a newer one that has already resumed.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }

        /**
         * The other lifecycle events leave the tracked activity unchanged.
         */
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
