/*
 * Starts the agent through the shared test support, then reads private fields by reflection to
 * reach the device-signal AppCore instance and checks that it is marked busy and holds a config
 * manager.
 */
package com.valsaro.asdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.http.AppCore;

/** The account SDK's start starts the device-signal SDK (AppCore) with the config that ships. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSignalStartTest {

    @Test
    public void accountSdkStartStartsTheDeviceSignalSdk() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        // The chain reads the agent's shapeApiGuard field and then that object's appCore field;
        // getDeclaredField looks only at the object's own class, so renaming either field or
        // moving it to a superclass makes it throw NoSuchFieldException.
        AppCore core = (AppCore) field(field(agent, "shapeApiGuard"), "appCore");
        assertTrue(AppCore.getBusyFlag(core).get());
        assertNotNull(AppCore.getConfigManager(core));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
