package com.symerex.client.connect.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.lang.reflect.Field;

import app.events2.EventCollector;

/**
 * The app as Robolectric runs it in every test (it takes a class named Test + the manifest's
 * Application from the same package): the installer grants the manifest's INTERNET permission
 * before the process starts, which Robolectric leaves to the test.
 */
public class TestMobileApplication extends MobileApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        newProcess();
        super.onCreate();
    }

    /**
     * A new process starts without the event collector of an earlier test (Robolectric keeps the
     * statics): its manager, whose worker may still wait out a job of that test, and its database.
     */
    private static void newProcess() {
        try {
            for (String[] field : new String[][]{{"app.events2.EventCollector", "eventCollector"}, {"app.events2.EventCollector", "eventManager"},
                    {"app.events2.EventManager", "instance"}, {"app.events2.EventManager", "database"}}) {
                Field instance = Class.forName(field[0]).getDeclaredField(field[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field suspended = EventCollector.class.getDeclaredField("suspended");
            suspended.setAccessible(true);
            suspended.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
