/*
 * Runs getAkaDat against StubServer with a StubSim inserted and the UICC shadowed, then counts the
 * posts each endpoint received. DatTestRig prepares the context before each case and tears down
 * the agent after it. akaDat sets the multi-carrier-token flag before building the agent, so the
 * agent is built with that setting in place.
 */
package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;
import stubs.sim.ShadowUicc;
import stubs.sim.StubSim;

/**
 * The SIM token: EAP-AKA with the SIM's UICC against the carrier's SIT server, then the AKA DAT
 * call with the carrier token (V3, or V4 with the token list when multi-carrier tokens are on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUicc.class)
public class AkaDatTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private DatSdkAgent agent;

    @Before
    public void setUp() throws Exception {
        DatTestRig.setUp(context);
        // The SIM is inserted before any agent is built.
        StubSim.insert(context, StubSim.MSISDN);
    }

    @After
    public void tearDown() {
        DatTestRig.tearDown(agent);
    }

    private DatResponse akaDat(boolean multiCarrierTokens) throws Exception {
        RunTimeVariables.getInstance().setConfigServiceEnabled(ConfigService.MULTI_CARRIER_TOKEN, multiCarrierTokens);
        agent = DatTestRig.buildAgent(context, "client");
        // The stream is filtered to the first response whose token has DAT type 3 or that carries
        // an exception. That exception is then asserted absent, so an error fails the case instead
        // of being skipped.
        DatResponse response = agent.getAkaDat().filter(r -> DatUtils.getDatType(r.getDatToken()) == 3 || r.getASDKException() != null)
                .take(1).blockingFirst();
        assertNull(response.getASDKException());
        return response;
    }

    @Test
    public void simTokenComesFromTheUiccExchange() throws Exception {
        DatResponse response = akaDat(false);

        assertEquals(response.getDatToken(), agent.getCurrentAka());
        // Two posts to /SitSes for the EAP-AKA exchange come first, then a single V3 DAT call.
        assertEquals(2, StubServer.posted("/SitSes").size());
        assertEquals(1, StubServer.posted("/API_DAT_AKA_TOKEN_V3").size());
    }

    @Test
    public void multiCarrierTokensGoToTheV4Call() throws Exception {
        akaDat(true);

        // With multi-carrier tokens on, exactly one call goes to the V4 endpoint.
        assertEquals(1, StubServer.posted("/API_DAT_AKA_TOKEN_V4").size());
    }
}
