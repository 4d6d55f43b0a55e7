package com.valsaro.remmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.dat.DatBackend;

/**
 * REM reports: each step is backed up in prefs; a report left from the last run goes out with
 * the first DAT of the next start, PoP-signed, next to the DAT fetch's own report; a report that
 * cannot be sent stays stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RemReportTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private DatSdkAgent agent;

    @Before
    public void setUp() throws Exception {
        DatTestRig.setUp(context);
        new REMPrefs(context).clear();
    }

    @After
    public void tearDown() {
        RunTimeVariables.getInstance().setEnvironment(DatTestRig.ENVIRONMENT);
        DatTestRig.tearDown(agent);
    }

    private void recordStep(String route) throws Exception {
        GenerateRemReport.setPrimaryAppParams(new PrimaryAppParams.Builder().FLOW("left_over").build());
        GenerateRemReport.addSessionAction(context, new SessionAction.Builder().addExtraAction("apiRoute", route).build());
    }

    @Test
    public void reportLeftFromTheLastRunGoesOutWithTheFirstDat() throws Exception {
        recordStep("left-over-step");
        assertFalse(GenerateRemReport.getReportIfStored(context).isEmpty());

        agent = DatTestRig.buildAgent(context, "client");

        DatTestRig.await(() -> DatBackend.REM_REPORTS.stream().anyMatch(r -> r.contains("left-over-step"))
                && DatBackend.REM_REPORTS.stream().anyMatch(r -> r.contains("\"flow\":\"dat_token\"")));
        DatTestRig.await(() -> GenerateRemReport.getReportIfStored(context).isEmpty());
    }

    @Test
    public void reportThatCannotBeSentStaysStored() throws Exception {
        RunTimeVariables.getInstance().setEnvironment("UNCONFIGURED");
        recordStep("unsent-step");

        GenerateRemReport.sendRemReport(context, GenerateRemReport.getReportIfStored(context), "dat");

        assertEquals(true, GenerateRemReport.getReportIfStored(context).contains("unsent-step"));

        // a report generated while it can't be sent keeps its steps for the next one
        GenerateRemReport.generateRemReport(context, "dat");
        recordStep("next-step");
        String stored = GenerateRemReport.getReportIfStored(context);
        assertEquals(stored, true, stored.contains("unsent-step") && stored.contains("next-step"));
    }
}
