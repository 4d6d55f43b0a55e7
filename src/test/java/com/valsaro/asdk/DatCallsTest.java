package com.valsaro.asdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsaro.datsdk.model.DatResponse;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DAT calls the SDK passes on to the DAT agent. */
@RunWith(RobolectricTestRunner.class)
public class DatCallsTest {

    @Test
    public void theDatIsFetchedStoredAndReadBack() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();

        // the agent fetches a DAT at its start and stores it; a getDat() that overlaps one of the
        // agent's own fetches is answered as a duplicate, and a token follows on the same stream
        AsdkTestSupport.idleUntil(() -> !currentDat(agent).isEmpty());
        DatResponse dat = agent.getDat().filter(DatResponse::isSuccess).timeout(20, TimeUnit.SECONDS).blockingFirst();

        assertFalse(dat.getDatToken().isEmpty());
        assertFalse(agent.getCurrentDat().isEmpty());
        assertFalse(agent.isDatExpired());
        assertTrue(agent.getDatExpiry().getTime() > System.currentTimeMillis());
        assertTrue(agent.getDatType() != 0);
    }

    private static String currentDat(AsdkAgent agent) {
        try {
            return agent.getCurrentDat();
        } catch (Exception e) {
            return "";
        }
    }
}
