package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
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

        // the agent fetches a DAT at its start and stores it; getDat then hands on the stored one
        AsdkTestSupport.idleUntil(() -> !currentDat(agent).isEmpty());
        String held = agent.getCurrentDat();
        DatResponse dat = agent.getDat().timeout(20, TimeUnit.SECONDS).blockingFirst();

        assertTrue(dat.isSuccess());
        assertEquals(held, dat.getDatToken());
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
