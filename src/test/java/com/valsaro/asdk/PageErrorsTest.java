/*
 * Checks how web pages opened from the sign-in flow report failures. network flips the shadow
 * connectivity manager's default-network flag, nextScreen polls for and consumes the next started
 * intent, and dialogMessage reads the latest dialog's text. serverActionPage signs in, requests a
 * second factor, builds the sign-in screen from its intent and returns the following intent, which
 * must be the action WebViewActivity. Each test provokes a failure, either no network or a cancel
 * submit, and asserts the page is finishing and the dialog shows the expected message.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.USER;
import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.openedScreen;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.TVision.R;
import com.valsaro.actions.webview.WebViewActivity;
import com.valsaro.nalactivitysdk.NALActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.web.StubBrowser;

/**
 * The web pages' failures as the sign-in screen gets them: a page that cannot load, a page that
 * ends in an error redirect, and a server-action page opened offline.
 */
@RunWith(RobolectricTestRunner.class)
public class PageErrorsTest {

    /**
     * Only the default network's active flag changes; it stays as set for the rest of the test
     * unless switched back.
     */
    private static void network(boolean up) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(up);
    }

    private static Intent nextScreen() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array carries the consumed intent out of the lambda, because getNextStartedActivity
        // hands each intent out once.
        idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes a dialog exists and uses the platform message view; callers reach it only after
        // a dialog was awaited or is known to be shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Signs in, then asks for a second factor: the screen opens the server action's page. */
    private static Intent serverActionPage(AsdkAgent agent) throws Exception {
        AsdkTestSupport.signIn(agent);
        agent.requestAccessTokenWith2FA(app(), params(), "2fa").test();
        // Building and setting up the sign-in screen is what runs it; the action page's intent
        // that the next poll picks up appears only after that.
        Robolectric.buildActivity(NALActivity.class, nextScreen()).setup();
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void aServerActionPageThatCannotLoadEndsWithTheBrowsersError() throws Exception {
        WebViewActivity actionPage = Robolectric.buildActivity(WebViewActivity.class, serverActionPage(AsdkTestSupport.start())).setup().get();

        // The network goes down after the page was set up, so the page opened normally and only
        // its load fails; load must return null.
        network(false);
        assertNull(new StubBrowser((WebView) actionPage.findViewById(R.id.webView)).load());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(actionPage.isFinishing());
        // The expected text is the browser's error name, so the page's dialog shows the load
        // error's description as it came.
        assertEquals("net::ERR_INTERNET_DISCONNECTED", dialogMessage());
    }

    @Test
    public void aForgotPasswordPageLeftWithCancelEndsWithTheServersErrorDescription() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        ((EditText) screen.findViewById(R.id.textInputPhone)).setText(USER);
        screen.findViewById(R.id.textViewForgotPassword).performClick();
        com.valsaro.forgotpassword.webview.WebViewActivity forgot = Robolectric.buildActivity(
                com.valsaro.forgotpassword.webview.WebViewActivity.class, nextScreen()).setup().get();
        StubBrowser browser = new StubBrowser((WebView) forgot.findViewById(R.id.webView));
        // load puts the page into the web view so the cancel form below has a page to be submitted
        // from.
        browser.load();
        // the redirect carries {"statusCode":400,...,"error_description":"The user cancelled."}
        browser.submit(Collections.singletonMap("cancel", "Cancel"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(forgot.isFinishing());
        assertEquals("The user cancelled.", dialogMessage());
    }

    @Test
    public void aServerActionPageOpenedOfflineOffersTheSettings() throws Exception {
        Intent page = serverActionPage(AsdkTestSupport.start());
        // Here the network goes down before the page is built, so the page sees no network at
        // setup and, as the asserts show, loads no URL and shows the notice.
        network(false);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebViewActivity actionPage = controller.get();

        assertEquals(app().getString(R.string.no_network_notice), dialogMessage());
        assertNull(shadowOf((WebView) actionPage.findViewById(R.id.webView)).getLastLoadedUrl());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's click handler run and start the settings screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(actionPage).getNextStartedActivity().getAction());
        // the user comes back and leaves the page: the caller hears it
        actionPage.onBackPressed();
        // Pausing after the back press is the step after which the page must be finishing.
        controller.pause();
        assertTrue(actionPage.isFinishing());
    }
}
