/*
 * Builds a DAT agent against the stub server and checks the token it fetches on its own. The first
 * test waits for the local DAT to be stored, then calls getDat and checks that the same token
 * comes back with no second fetch. The second test inserts a SIM so that the agent also fetches an
 * enriched DAT. DatTestRig resets the server, prefs and singletons before each test and
 * disconnects the agent after it.
 */
package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import stubs.sim.StubSim;

/**
 * Getting a device token the way AsdkImpl starts it: building the agent fetches one, a later
 * getDat reuses it while it is fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DatSdkAgentImplTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Kept in a field so tearDown can disconnect it; it stays null if a test fails before
     * building, and DatTestRig.tearDown skips null.
     */
    private DatSdkAgent agent;

    @Before
    public void setUp() throws Exception {
        DatTestRig.setUp(context);
    }

    @After
    public void tearDown() {
        DatTestRig.tearDown(agent);
    }

    @Test
    public void localDatIsRegisteredFetchedAndThenReused() throws Exception {
        agent = DatTestRig.buildAgent(context, "client");
        // The fetch runs in the background, so this polls every 50 ms for up to 30 s.
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
        String dat = agent.getCurrentLDat();

        // take(1) keeps only the first emission and blocks until it arrives.
        DatResponse response = agent.getDat().take(1).blockingFirst();

        // Reuse is shown by the counts below: exactly one registration and one token post, so
        // getDat made no new fetch.
        assertEquals(dat, response.getDatToken());
        assertEquals(1, DatUtils.getDatType(dat));
        assertEquals(1, StubServer.posted("/API_DAT_INIT_REG").size());
        assertEquals(1, StubServer.posted("/API_DAT_TOKEN").size());
    }

    @Test
    public void onTheCarriersMobileNetworkTheDatIsEnriched() throws Exception {
        StubSim.insert(context, StubSim.MSISDN);
        // Checks the precondition, so that a failure below points at the agent and not at the SIM
        // setup.
        assertTrue(DatUtils.canGetEnrichedDat(context));

        agent = DatTestRig.buildAgent(context, "client");
        DatTestRig.await(() -> !agent.getCurrentEnrichedDat().isEmpty());

        // Type 2 is the type given to a token whose claims carry msisdn, imei and imsi (see
        // StoredDatTest).
        assertEquals(2, agent.getDatType());
        assertEquals(1, StubServer.posted("/API_DAT_ENRICHMENT").size());
    }
}
