package com.dorrotro.android.client.appsdk.jsonapi;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.Expose;

/**
 * The device part of a client message: maker, model and Android release.
 */
public class Device {
    @Expose
    public String info;

    public Device(Context context) {
        info = Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
