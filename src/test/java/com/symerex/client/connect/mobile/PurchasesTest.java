/*
 * Starts the app with a stored, unexpired access token, waits for startup to hand over to the home
 * screen, then checks that the vending manager is signed in and initialized with no purchased or
 * trial offers. A purchase request is then expected to report exactly one generic error whose
 * message says it is not paid. The stub server state is reset before launch so that answers from
 * earlier tests do not carry over.
 */
package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.auth.store.SharedPrefsAuthTokenStore;
import app.home.HomeActivity;
import app.vending.billing.PurchaseCallback;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.vending.VendingManager;
import com.symerex.client.vending.error.VendingException;
import com.symerex.platform.identity.dto.Token;
import com.valsaro.asdk.NoExit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.handlers.CoreApiHandler;

/** Purchases after the start: on the signed-in footing, through the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Test
    public void signedInStartPutsPurchasesOnTheUsersFootingAndAPurchaseIsRefusedUnpaid() throws Exception {
        NoExit.install();
        StubServer.start();
        CoreApiHandler.reset();
        // The token is stored against the current time in seconds and expires after 3600 seconds,
        // so it counts as valid for an hour and the start takes the signed-in path.
        new SharedPrefsAuthTokenStore(Launcher.application()).store(
                new AuthenticationInfo(new Token().accessToken("stored").expiresIn(3600), null), System.currentTimeMillis() / 1000);

        Activity shell = Launcher.controllerFor(Launcher.launchIntent()).setup().get();
        // Runs the app's looper for up to 60 seconds until an activity is started; a false result
        // means startup stalled.
        assertTrue(Launcher.pumpUntil(Launcher::activityStarted, 60_000));
        assertEquals(HomeActivity.class, Launcher.followStartedActivities(shell).getClass());

        VendingManager vending = VendingManager.getInstance();
        assertTrue(vending.isAuthenticated());
        assertTrue(vending.isInitialized());
        assertEquals(Collections.emptyList(), vending.getPurchasedOrInTrialOfferIds());
        List<VendingException> failures = new ArrayList<>();
        // Each error passed to the callback is collected; the size is checked right after without
        // pumping, so the refusal must arrive before purchase returns.
        vending.purchase("offer-1", "agent", failures::add);
        assertEquals(1, failures.size());
        assertEquals(VendingManager.ErrorType.GENERIC_ERROR, failures.get(0).getErrorType());
        assertTrue(failures.get(0).getMessage(), failures.get(0).getMessage().contains("not paid"));
    }
}
