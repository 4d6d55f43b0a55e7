/*
 * Walks three PIN flows over a signed-in home: create a PIN, toggle parental control with it, then
 * change it. Each result is checked in the stub identity service's maps, keyed by the active
 * profile id. Every dialog is reached through ShadowDialog.getLatestDialog, so each step relies on
 * the previous dialog having opened the next one. A PIN is entered only by setting the text of the
 * dialog's PIN field, with no button pressed.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.dialog.DialogManager;
import app.parental.pin.CreatePinDialog;
import app.parental.pin.TogglePinDialog;
import com.symerex.client.connect.core.AppManager;
import com.valsaro.TVision.R;
import com.valsaro.asdk.NoExit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;
import stubs.server.handlers.ParentalPinHandler;

/**
 * The parental PIN dialogs over home through their opener, DialogManager, with the PIN checked at
 * the stub identity service. No screen of the app opens them yet, so the test calls the opener.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalPinTest {

    /**
     * Upper bound, in milliseconds, for each wait on the stubs or the dialogs.
     */
    private static final long MILLIS = 60_000;

    @Before
    public void startStubServer() {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // The static PIN and parental-control maps are emptied so that the profile starts with no
        // PIN and no setting.
        ParentalPinHandler.PINS.clear();
        ParentalPinHandler.PARENTAL_CONTROL.clear();
    }

    @Test
    public void createdPinIsKeptAtTheServerAndOnlyThatPinTogglesParentalControlUntilItIsChanged() throws Exception {
        new SharedPrefsAuthTokenStore(Launcher.application()).store(Launcher.signedInSession(), System.currentTimeMillis() / 1000);
        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, MILLIS));
        Activity home = Launcher.followStartedActivities(shell);
        // The profile id keys both stub maps, so the assertions read those maps through it.
        String profile = AppManager.getDependencyProvider().provideProfileManager().getActiveProfileId();

        DialogManager.getInstance().showCreatePinDialog(home);
        // The create dialog takes the PIN twice, first as entry and then as confirmation, and only
        // after both does 1234 reach the server.
        enterPin(ShadowDialog.getLatestDialog(), "1234");
        enterPin(ShadowDialog.getLatestDialog(), "1234");
        assertTrue(Launcher.pumpUntil(() -> "1234".equals(ParentalPinHandler.PINS.get(profile)), MILLIS));

        AtomicBoolean toggled = new AtomicBoolean();
        DialogManager.getInstance().showTogglePinDialog(home, () -> toggled.set(true));
        TogglePinDialog toggle = (TogglePinDialog) ShadowDialog.getLatestDialog();
        enterPin(toggle, "9999");
        // A wrong PIN, 9999, brings up an AlertDialog with the incorrect-PIN message and leaves
        // parental control unset (null) at the server.
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, MILLIS));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.pin_incorrect_message),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.pumpUntil(() -> false, 100);
        // Dismissing the error empties the toggle dialog's field, so the same dialog can take the
        // next attempt.
        assertEquals("", pinField(toggle).getText().toString());
        assertEquals(null, ParentalPinHandler.PARENTAL_CONTROL.get(profile));

        enterPin(toggle, "1234");
        assertTrue(Launcher.pumpUntil(toggled::get, MILLIS));
        assertEquals(Boolean.TRUE, ParentalPinHandler.PARENTAL_CONTROL.get(profile));

        DialogManager.getInstance().showChangePinDialog(home);
        // Changing the PIN first asks for the current one; only after 1234 is accepted does a
        // CreatePinDialog appear, and 5678 is typed into it twice.
        enterPin(ShadowDialog.getLatestDialog(), "1234");
        assertTrue(Launcher.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CreatePinDialog, MILLIS));
        enterPin(ShadowDialog.getLatestDialog(), "5678");
        enterPin(ShadowDialog.getLatestDialog(), "5678");
        assertTrue(Launcher.pumpUntil(() -> "5678".equals(ParentalPinHandler.PINS.get(profile)), MILLIS));
        Launcher.pumpUntil(() -> false, 100);
        // Once the new PIN is stored, every dialog of the flow must have closed itself.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    private static EditText pinField(Dialog dialog) {
        return dialog.findViewById(R.id.pin_enforcement_overlay_txt);
    }

    private static void enterPin(Dialog dialog, String pin) {
        pinField(dialog).setText(pin);
    }
}
