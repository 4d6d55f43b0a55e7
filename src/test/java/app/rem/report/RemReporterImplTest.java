/*
 * Checks that a REM report sent through the reporter singleton with the agent's current DAT
 * reaches the backend. The rig builds an agent, and the test waits until the agent holds a
 * non-empty DAT. It then sends a JSON report and waits until the backend's received reports
 * include that exact string.
 */
package app.rem.report;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatTestRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.dat.DatBackend;

/** The TV sign-in REM report: posted with the DAT and a PoP the server verifies. */
@RunWith(RobolectricTestRunner.class)
public class RemReporterImplTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private DatSdkAgent agent;

    @After
    public void tearDown() {
        // Runs after every test so the agent built in the test is torn down by the rig.
        DatTestRig.tearDown(agent);
    }

    @Test
    public void reportIsPostedAndAccepted() throws Exception {
        DatTestRig.setUp(context);
        agent = DatTestRig.buildAgent(context, "client");
        // The send below takes the agent's current DAT, so the test first waits until the agent
        // holds a non-empty one.
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
        String report = "{\"flow\":\"tv_token\",\"status\":\"success\"}";

        RemReporterImpl.getInstance().sendREMReport(report, context, agent.getCurrentLDat());

        // Waits until the backend's list of received reports contains the same report string that
        // was sent.
        DatTestRig.await(() -> DatBackend.REM_REPORTS.contains(report));
    }
}
