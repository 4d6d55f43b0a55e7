/*
 * Drives the DAT SDK through DatTestRig with a stub SIM. An agent is built and waited on until it
 * holds an enriched DAT. The SIM is then swapped for another number and SIM_STATE_CHANGED is
 * broadcast. Once the main looper has run the receiver, the agent's tokens and the stored carrier
 * token must be empty.
 */
package app.dat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatTestRig;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.datsdk.utils.DatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.sim.StubSim;

/**
 * A new SIM with another line clears the stored DATs; DatSdkHelper registers the receiver for the
 * clients that listen for SIM changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SimStateReceiverTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private DatSdkAgent agent;

    @After
    public void tearDown() {
        // Runs after the test even when it fails, so the agent built there does not carry over.
        DatTestRig.tearDown(agent);
    }

    @Test
    public void anotherLineClearsTheStoredTokens() throws Exception {
        DatTestRig.setUp(context);
        StubSim.insert(context, StubSim.MSISDN);
        agent = DatTestRig.buildAgent(context, "YOUR_CLIENT_ID_1");
        // Waits for the agent's first enriched DAT; the stored SIM number checked next gives the
        // later SIM change a line to differ from.
        DatTestRig.await(() -> !agent.getCurrentEnrichedDat().isEmpty());
        assertFalse(Prefs.getInstance(context).get("com.valsaro.datsdk_sim_msisdn").isEmpty());

        // Tokens are seeded under the old line, so the assertions show they were cleared rather
        // than never set.
        Prefs.getInstance(context).store("com.valsaro.datsdk_aka_dat_token", "old-line-aka-dat");
        Prefs.getInstance(context).store("com.valsaro.datsdk_aka_token", "old-line-carrier-token");
        StubSim.insert(context, "12065550999");
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // The broadcast is delivered on the main looper, so it is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", agent.getCurrentEnrichedDat());
        assertEquals(0, DatUtils.getDatType(agent.getCurrentDat()));
        assertEquals("", agent.getCurrentAka());
        assertEquals("", Prefs.getInstance(context).get("com.valsaro.datsdk_aka_token"));
    }
}
