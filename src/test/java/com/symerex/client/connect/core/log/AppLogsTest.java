package com.symerex.client.connect.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app log fills "{}" marks in order and logs a Throwable left over after them with its trace. */
@RunWith(RobolectricTestRunner.class)
public class AppLogsTest {

    @Test
    public void fillsMarksInOrderAndKeepsALeftOverThrowable() {
        AppLogs.getLog().w("Epg", "region {} : {}", "NY", 3, new IllegalStateException("boom"));
        ShadowLog.LogItem item = last();
        assertEquals(Log.WARN, item.type);
        assertTrue(item.msg, item.msg.startsWith("Epg: region NY : 3\n"));
        assertTrue(item.msg, item.msg.contains("IllegalStateException: boom"));

        // a Throwable that fills a mark is only text; a mark without an argument stays
        AppLogs.log.e("Epg", "failed {} {}", new IllegalStateException("x"));
        assertEquals("Epg: failed java.lang.IllegalStateException: x {}", last().msg);

        AppLogs.getLog().eventContext.supportsIpv6Address(false);
        AppLogs.getLog().handleEvent("VID Selection");
        assertTrue(last().msg, last().msg.startsWith("Event: VID Selection {supportsIpv6Address=false"));
    }

    private static ShadowLog.LogItem last() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1);
    }
}
