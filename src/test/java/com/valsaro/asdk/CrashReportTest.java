/*
 * Captures the uncaught-exception handler a new agent installs and restores the runner's handler.
 * It then calls the captured handler under a security manager that turns System.exit into a
 * SecurityException. Finally it checks that the stored REM report holds the crash.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertTrue;

import com.valsaro.environmentsdk.Environment;
import com.valsaro.remmodule.GenerateRemReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The crash handler the agent installs records the crash in the REM report before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    @SuppressWarnings("removal")
    public void anUncaughtCrashIsRecorded() throws Exception {
        AsdkTestSupport.start();
        Thread.UncaughtExceptionHandler runnerHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Clearing agentInstance makes getInstance build a new agent that installs its handler
        // again, since start() put the runner's handler back after the first agent.
        java.lang.reflect.Field instance = AsdkImpl.class.getDeclaredField("agentInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AsdkImpl.getInstance(app(), Environment.PROD, "crash", AsdkTestSupport.params());
        Thread.UncaughtExceptionHandler agentHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(runnerHandler);
        SecurityManager runnerManager = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns the handler's exit call into an exception the test can catch, so the
                // runner's JVM keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            agentHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exit) {
            // the handler ends the process once the crash is stored
        } finally {
            // Restores the runner's security manager whether or not the handler threw.
            System.setSecurityManager(runnerManager);
        }

        String report = GenerateRemReport.getReportIfStored(app());
        // The report is the failure message, so a failed check shows what was stored.
        assertTrue(report, report.contains("crash_report") && report.contains("boom"));
    }
}
