package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsaro.datsdk.model.DatResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DAT calls the SDK passes on to the DAT agent. */
@RunWith(RobolectricTestRunner.class)
public class DatCallsTest {

    @Test
    public void theDatIsFetchedStoredAndReadBack() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();

        DatResponse dat = agent.getDat().blockingFirst();

        assertTrue(dat.isSuccess());
        assertEquals(dat.getDatToken(), agent.getCurrentDat());
        assertFalse(agent.isDatExpired());
        assertTrue(agent.getDatExpiry().getTime() > System.currentTimeMillis());
        assertTrue(agent.getDatType() != 0);
    }
}
