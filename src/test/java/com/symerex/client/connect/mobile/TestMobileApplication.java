package com.symerex.client.connect.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app as Robolectric runs it in every test (it takes a class named Test + the manifest's
 * Application from the same package): the installer grants the manifest's INTERNET permission
 * before the process starts, which Robolectric leaves to the test.
 */
public class TestMobileApplication extends MobileApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
    }
}
