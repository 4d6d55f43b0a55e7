/*
 * Starts the shell while the stub core API refuses out-of-country starts, waits for the alert and
 * checks its title. It then clears the refusal and checks that retry finishes the shell and starts
 * MainShellActivity anew.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;

/** A start from outside the service's country: the servers refuse it, and the shell shows the out-of-country alert. */
@RunWith(RobolectricTestRunner.class)
public class OutOfCountryAlertTest {

    @After
    public void backInTheCountry() {
        // The flag is static, so it is cleared even when the test fails, and later tests start
        // inside the country.
        CoreApiHandler.outsideCountry = false;
    }

    @Test
    public void refusedStartShowsTheAlertAndRetryOpensTheShellAgain() throws Exception {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        CoreApiHandler.outsideCountry = true;

        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        // The retry button appearing is the sign that the alert has been inflated into the shell.
        assertTrue("no alert", Launcher.pumpUntil(() -> shell.findViewById(R.id.retry_button) != null, 60_000));
        TextView title = shell.findViewById(R.id.alert_invalid_location_title);
        assertEquals(shell.getString(R.string.out_of_country_title), title.getText().toString());
        View retry = shell.findViewById(R.id.retry_button);
        assertTrue(retry.isShown());

        CoreApiHandler.outsideCountry = false;
        // Drains the started-activity queue so that the check after the click reads the intent
        // that retry starts.
        while (shadowOf(Launcher.application()).getNextStartedActivity() != null) {
            // screens the refused start opened before the alert
        }
        retry.performClick();
        assertTrue(shell.isFinishing());
        assertEquals(MainShellActivity.class.getName(),
                shadowOf(Launcher.application()).getNextStartedActivity().getComponent().getClassName());
    }
}
