package com.valsaro.commonssdk.utils;

import android.app.Application;
import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.environmentsdk.Environment;

import java.io.IOException;

import app.http.ApiGuard;
import app.http.AppCore;
import timber.log.Timber;

/**
 * Starts the API guard (bot mitigation) for an environment: the device-signal SDK (AppCore) with
 * the config that ships (assets/device_signal_config.json, its update URL picked by the
 * environment's name). Once the SDK is ready, the guard is handed on to RunTimeVariables, and
 * AuthUtils lets it add its headers to POST requests.
 */
public class ShapeApiGuard implements AppCore.StartListener, AppCore.InitListener {
    static final String CONFIG_ASSET = "device_signal_config.json";

    private final Context context;
    private final Environment environment;
    private final AppCore appCore = new AppCore();
    private volatile ApiGuard apiGuard;

    public ShapeApiGuard(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
    }

    public void initApiGuard() {
        try {
            appCore.start((Application) context.getApplicationContext(), environment.name(),
                    context.getAssets().open(CONFIG_ASSET), null, this, this);
        } catch (IOException e) {
            Timber.e(e, "API guard config missing, %s runs without a guard", environment.name());
        }
    }

    /** The guard once the SDK is ready, null before. */
    public ApiGuard getApiGuard() {
        return apiGuard;
    }

    @Override
    public void onReady() {
        Timber.d("API guard started");
    }

    @Override
    public void onFailure() {
        Timber.w("API guard failed to start, %s runs without a guard", environment.name());
    }

    @Override
    public void onInitDone(boolean ready) {
        if (ready) {
            apiGuard = appCore;
            RunTimeVariables.getInstance().setApiGuard(appCore);
        }
    }
}
