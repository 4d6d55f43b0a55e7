/*
 * Runs the WorkManager jobs that the DAT agent schedules by driving the test WorkManager's
 * TestDriver, which DatTestRig.setUp installs. Each test builds an agent, then finds the enqueued
 * work by unique name or tag. It marks constraints, and for periodic work the period, as met, then
 * polls until the work succeeds. The tests cover the periodic refresh, the retry that follows a
 * fetch made with no network, and the Wi-Fi job that leads to the enrichment worker.
 */
package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dat.service.DatRefreshWorker;
import stubs.sim.StubSim;

/** The work the DAT SDK schedules: the periodic refresh, the retry after no network, the enrichment on the carrier network. */
@RunWith(RobolectricTestRunner.class)
public class DatWorkersTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private DatSdkAgent agent;
    private WorkManager workManager;
    private TestDriver driver;

    @Before
    public void setUp() throws Exception {
        DatTestRig.setUp(context);
        // Both of these need the test WorkManager that DatTestRig.setUp initialises, so they come
        // after it.
        workManager = WorkManager.getInstance(context);
        driver = WorkManagerTestInitHelper.getTestDriver(context);
    }

    @After
    public void tearDown() {
        DatTestRig.tearDown(agent);
    }

    /**
     * Fails unless exactly one WorkInfo matches, so a test never quietly picks one of several.
     */
    private WorkInfo only(List<WorkInfo> infos) {
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    private void awaitSucceeded(WorkInfo work) throws Exception {
        // Workers finish asynchronously, so this re-reads the work by id until it reaches
        // SUCCEEDED, for up to 30 s.
        DatTestRig.await(() -> workManager.getWorkInfoById(work.getId()).get().getState() == WorkInfo.State.SUCCEEDED);
    }

    @Test
    public void periodicRefreshEnqueuesTheDatRefreshWorker() throws Exception {
        agent = DatTestRig.buildAgent(context, "client");
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
        // The periodic work is enqueued only some time after the token arrives, so its presence is
        // awaited as well.
        DatTestRig.await(() -> workManager.getWorkInfosForUniqueWork("asdk_dat_periodic_work1").get().size() == 1);
        WorkInfo periodic = only(workManager.getWorkInfosForUniqueWork("asdk_dat_periodic_work1").get());

        // Test WorkManager runs periodic work only once both its constraints and its period delay
        // are marked met.
        driver.setAllConstraintsMet(periodic.getId());
        driver.setPeriodDelayMet(periodic.getId());
        // The periodic run enqueues DatRefreshWorker tagged with its class name; that worker has
        // constraints of its own to release.
        WorkInfo refresh = only(workManager.getWorkInfosByTag(DatRefreshWorker.class.getName()).get());
        driver.setAllConstraintsMet(refresh.getId());

        awaitSucceeded(refresh);
    }

    @Test
    public void withoutNetworkTheTokenIsFetchedLaterByTheNoNetworkWorker() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the network can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With a null active network the agent sees no network when it is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        agent = DatTestRig.buildAgent(context, "client");
        DatResponse failed = agent.getLDat().take(1).blockingFirst();
        // The first emission carries the error instead of a token; the class is compared by simple
        // name.
        assertEquals("NoNetworkException", failed.getASDKException().getClass().getSimpleName());

        // Restored before the retry is released, so the worker can reach the stub server.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        WorkInfo retry = only(workManager.getWorkInfosForUniqueWork("LDatNoNetworkDatWorker").get());
        driver.setAllConstraintsMet(retry.getId());

        awaitSucceeded(retry);
        // Success of the worker alone isn't enough: the agent's stored local DAT must fill as
        // well.
        DatTestRig.await(() -> !agent.getCurrentLDat().isEmpty());
    }

    @Test
    public void wifiWorkerEnqueuesTheEnrichmentWorker() throws Exception {
        StubSim.insert(context, StubSim.MSISDN);
        agent = DatTestRig.buildAgent(context, "client");
        DatTestRig.await(() -> !agent.getCurrentEnrichedDat().isEmpty());
        // Enqueued under WIFI_NAME on the enrichment path; running it enqueues
        // Enrichment_Token_Worker.
        WorkInfo wifi = only(workManager.getWorkInfosForUniqueWork("WIFI_NAME").get());

        driver.setAllConstraintsMet(wifi.getId());
        WorkInfo enrichment = only(workManager.getWorkInfosForUniqueWork("Enrichment_Token_Worker").get());
        driver.setAllConstraintsMet(enrichment.getId());

        awaitSucceeded(enrichment);
        // The worker's output token must equal the enriched DAT that the agent now holds.
        assertEquals(agent.getCurrentEnrichedDat(), workManager.getWorkInfoById(enrichment.getId()).get()
                .getOutputData().getString(EnrichmentDatRxWorker.ENRICHMENT_DAT_TOKEN_OUTPUT));
    }
}
