/*
 * Keeps one process-wide set of device settings: the device id, FCM id, header image and a
 * context. getInstance creates the set lazily, and the setters return the same instance so calls
 * can be chained.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

import android.content.Context;
import android.graphics.Bitmap;

public class TMOIDTokenConfigurator {

    public String fcmId;

    public String deviceId;

    public static volatile TMOIDTokenConfigurator instance;

    public  Context context;

    public Bitmap headerImage = null;



    /**
     * Double-checked locking: the lock is taken only while instance is null, and the volatile
     * field makes a fully built instance visible to other threads.
     */
    public static TMOIDTokenConfigurator getInstance() {
        if (instance == null) {
            synchronized (TMOIDTokenConfigurator.class) {
                if (instance == null) {
                    instance = new TMOIDTokenConfigurator();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFcmId() {
        return fcmId;
    }

    public Bitmap getHeaderImage() {
        return  headerImage;
    }

    public TMOIDTokenConfigurator setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public TMOIDTokenConfigurator setFcmId(String fcmId) {
        this.fcmId = fcmId;
        return this;
    }

    public TMOIDTokenConfigurator setHeaderImage(Bitmap headerImage) {
        this.headerImage = headerImage;
        return this;
    }
}
