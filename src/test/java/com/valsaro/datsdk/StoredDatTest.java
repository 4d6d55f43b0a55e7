/*
 * Reads the tokens that the agent stores, with no network call, and checks how a token's claims
 * decide its type. The first test fetches a local DAT, then reads every getter while checking that
 * the server request count does not change. It then disconnects the agent and builds a new one
 * that finds the same token already stored. The second test signs tokens with a fresh RSA key
 * through DatBackend.issueDat and maps their claims to types 0 to 3.
 */
package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.datsdk.utils.DatUtils;

import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.dat.DatBackend;
import stubs.server.StubServer;

/** Reading the stored tokens without a call, their type and expiry, and disconnecting the agent. */
@RunWith(RobolectricTestRunner.class)
public class StoredDatTest {

    private final Context context = ApplicationProvider.getApplicationContext();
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
    public void storedTokensAreReadByKindAndDisconnectReleasesTheAgent() throws Exception {
        agent = DatTestRig.buildAgent(context, "client");
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
        String dat = agent.getCurrentLDat();
        // A snapshot of the request count; matching it at the end shows that none of the getters
        // made a call.
        int calls = StubServer.received().size();

        // With only a local token present, getCurrentDat returns it, and the enriched and AKA
        // getters return "".
        assertEquals(dat, agent.getCurrentDat());
        assertEquals("", agent.getCurrentEnrichedDat());
        assertEquals("", agent.getCurrentAka());
        assertEquals(1, agent.getDatType());
        assertFalse(DatUtils.isExpired(dat, context));
        assertEquals(calls, StubServer.received().size());

        agent.disconnect();
        // A new agent after disconnect is a different instance.
        DatSdkAgent second = DatTestRig.buildAgent(context, "client");
        assertNotSame(agent, second);
        agent = second;
        // No await here: the token is there at once, read from storage that outlives the old
        // agent.
        assertEquals(dat, agent.getCurrentLDat());
    }

    @Test
    public void datTypeFollowsTheLineTheTokenVouchesFor() throws Exception {
        // Any key will do; the type depends only on the claims in the token.
        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        JSONObject enriched = new JSONObject().put("msisdn", "1206").put("imei", "3569").put("imsi", "3102");
        // The same as the enriched claims without imei.
        JSONObject aka = new JSONObject().put("msisdn", "1206").put("imsi", "3102");

        // null or empty claims give 1, msisdn+imei+imsi give 2, msisdn+imsi give 3, and a
        // non-token "" gives 0.
        assertEquals(1, DatUtils.getDatType(DatBackend.issueDat(key, "t", null)));
        assertEquals(1, DatUtils.getDatType(DatBackend.issueDat(key, "t", new JSONObject())));
        assertEquals(2, DatUtils.getDatType(DatBackend.issueDat(key, "t", enriched)));
        assertEquals(3, DatUtils.getDatType(DatBackend.issueDat(key, "t", aka)));
        assertEquals(0, DatUtils.getDatType(""));
    }
}
