package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsaro.commonssdk.models.RunTimeVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import app.http.AppCore;

/**
 * The account SDK's start starts the device-signal SDK (AppCore) with the config that ships. Its
 * load stops at the first hidden string (ByteUtils, whose static block looks up a hidden name), which
 * stays hidden: the SDK is not ready, so no guard is handed on and the app goes on without one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSignalStartTest {

    @Test
    public void accountSdkStartStartsTheDeviceSignalSdk() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        AppCore core = (AppCore) field(field(agent, "shapeApiGuard"), "appCore");
        assertTrue(AppCore.getBusyFlag(core).get());

        long end = System.currentTimeMillis() + 10_000;
        while (configLog().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // ByteUtils cannot initialize: its static block looks up a hidden name
        assertEquals(1, configLog().size());
        Throwable failure = configLog().get(0);
        assertTrue(failure instanceof LinkageError);
        assertTrue(failure.getStackTrace()[0].getClassName().startsWith("app.sensor.ConfigManager"));
        assertFalse(AppCore.getReadyFlag(core).get());
        assertNull(AppCore.getConfigManager(core).getConfig2().getKernel());
        assertNull(RunTimeVariables.getInstance().getApiGuard());
    }

    private static List<Throwable> configLog() {
        return ShadowLog.getLogsForTag("sdk-config").stream().map(item -> item.throwable).collect(Collectors.toList());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
