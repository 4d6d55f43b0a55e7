package com.valsaro.commonssdk.utils;

import android.content.Context;

import com.valsaro.environmentsdk.Environment;

import app.http.ApiGuard;
import timber.log.Timber;

/**
 * Starts the API guard (bot mitigation) for an environment; AsdkImpl publishes getApiGuard() to
 * RunTimeVariables, and AuthUtils lets the guard add its headers to POST requests.
 */
public class ShapeApiGuard {
    private final Context context;
    private final Environment environment;
    private ApiGuard apiGuard;

    public ShapeApiGuard(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
    }

    /**
     * The guard's engine (app.http.AppCore with the app.sensor payload) is not in the build, so no
     * guard is started: getApiGuard() stays null, and AuthUtils adds no guard headers.
     */
    public void initApiGuard() {
        Timber.w("API guard engine not available, %s runs without a guard", environment.name());
    }

    public ApiGuard getApiGuard() {
        return apiGuard;
    }
}
