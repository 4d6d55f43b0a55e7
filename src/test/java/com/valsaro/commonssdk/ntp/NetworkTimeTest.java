/*
 * Checks which clock NetworkTime reports by switching Settings.Global.AUTO_TIME while a
 * LocalSntpServer runs a day ahead. With automatic time on, the result is within 5 seconds of the
 * device clock. With it off, the result is within 5 seconds of the device clock plus a day, which
 * can only come from the server. The NetworkTime instance is destroyed before and after each case,
 * so a new instance is made with this case's host.
 */
package com.valsaro.commonssdk.ntp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.commonssdk.network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ntp.LocalSntpServer;

/** NetworkTime takes the device clock while automatic time is on, and the SNTP server's time otherwise. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTimeTest {

    /**
     * One day is 86,400,000 ms, far beyond the 5,000 ms tolerance, so the two outcomes cannot be
     * mistaken for each other.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = ApplicationProvider.getApplicationContext();
    private NetworkTime networkTime;

    @Before
    public void dropInstanceOfEarlierTests() throws Exception {
        // getInstance(context) is called here only to destroy any instance left by an earlier
        // case, so the host passed in fetchedTime is the one used.
        NetworkTime.getInstance(context).onDestroy();
    }

    @After
    public void tearDown() {
        networkTime.onDestroy();
        // The NetworkUtils instance is destroyed as well.
        NetworkUtils.getInstance(context).onDestroy();
    }

    private long fetchedTime(int autoTime, String host) throws Exception {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, autoTime);
        // Automatic time zone is on in both cases, so AUTO_TIME is the only setting that differs.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        networkTime = NetworkTime.getInstance(context, host);
        // blockingFirst waits for the fetch to emit before the time is read.
        networkTime.fetchNetworkTimeObservable().blockingFirst();
        return networkTime.getCurrentTimeFromNetwork();
    }

    @Test
    public void automaticTimeUsesTheDeviceClock() throws Exception {
        try (LocalSntpServer server = new LocalSntpServer(DAY)) {
            assertEquals(System.currentTimeMillis(), fetchedTime(1, server.host()), 5_000);
        }
    }

    @Test
    public void manualTimeAsksTheSntpServer() throws Exception {
        try (LocalSntpServer server = new LocalSntpServer(DAY)) {
            assertEquals(System.currentTimeMillis() + DAY, fetchedTime(0, server.host()), 5_000);
        }
    }
}
