/*
 * Keeps one process-wide Mfac, created by init with the first context given, whose constructor
 * also initializes ConformanceTest; Instance returns null until init has run, and getConfig reads
 * AppSDKConfig for the stored context.
 */
package com.garletra.android.framework.service;

import android.content.Context;

import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.ConformanceTest;

public class Mfac {
    public static Mfac mFido;
    private final Context context;

    public Mfac(Context context) {
        this.context = context;
        ConformanceTest.init(context);
    }

    static public Mfac Instance() {
        return mFido;
    }

    /**
     * Once an instance exists, later calls change nothing and their context is ignored.
     */
    public static void init(Context context) {
        if (mFido == null) {
            mFido = new Mfac(context);
        }
    }

    public Context getContext()
    {
        return context;
    }

    public boolean isEnabled() {
        return true;
    }

    public AppSDKConfig getConfig() {
        return AppSDKConfig.getInstance(context);
    }

    public void showEulaDialog() {
    }
}
