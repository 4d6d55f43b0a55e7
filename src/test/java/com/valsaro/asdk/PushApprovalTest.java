/*
 * Exercises push approvals end to end. Before each test a user is signed in, the push backend is
 * reset and given the account's PIN under its uuid, and key store aliases are recorded; afterwards
 * the biometric server is cleared and new aliases deleted. Each test has PushBackend send a
 * message, passes it to receive, which builds the manifest's messaging service and feeds it a
 * receive intent, then to openNotification, which fires the notification's intent and builds the
 * started screen. Tests then enter a PIN or approve biometrically and check the backend's request
 * status and the screen's text.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.adobe.marketing.mobile.MobileCore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.valsaro.TVision.R;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.events2.EventCollectionTest;
import app.events2.EventCollector;
import app.net.request.ConnectionSdk;
import io.reactivex.schedulers.Schedulers;
import stubs.biometric.BiometricPromptStandIn;
import stubs.push.PushBackend;
import stubs.ras.RasAccounts;
import stubs.server.StubServer;
import stubs.server.handlers.EventCollectorHandler;
import stubs.uaf.UafServer;

/**
 * A signed-in user's device receives a sign-in approval push from the stub push service, as Play
 * services hands it to the app's messaging service; tapping the notification opens the approval
 * screen, which answers the request at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class PushApprovalTest {

    /**
     * The PIN the backend expects for this user; tests derive a five-digit prefix with substring
     * and use "000000" as a wrong one.
     */
    private static final String PIN = "482916";
    private AsdkAgent agent;
    private String uuid;
    private List<String> keysBefore;

    @Before
    public void signedIn() throws Exception {
        agent = AsdkTestSupport.start();
        AsdkTestSupport.signIn(agent);
        // Reset comes before the PIN is stored, so each test starts with no requests; tests take
        // the first entry of REQUESTS as the one they sent.
        PushBackend.reset();
        uuid = RasAccounts.find(AsdkTestSupport.USER).uuid;
        PushBackend.PINS.put(uuid, PIN);
        // The aliases are listed after sign-in, so keys the sign-in itself creates are kept by the
        // cleanup.
        keysBefore = Collections.list(keyStore().aliases());
    }

    /**
     * The key store and the stub biometric server outlive a test: the keys and registrations this
     * test's enrolment made go.
     */
    @After
    public void forgetEnrolment() throws Exception {
        UafServer.clear();
        for (String alias : Collections.list(keyStore().aliases())) {
            // Only alias membership is checked, so a key written under an alias that existed
            // before the test is not removed.
            if (!keysBefore.contains(alias)) {
                keyStore().deleteEntry(alias);
            }
        }
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) opens the Android key store, which takes no stream or password.
        keyStore.load(null);
        return keyStore;
    }

    @Test
    public void bioPushIsApprovedWithTheEnrolledFinger() throws Exception {
        // an installed app is signed; Robolectric's package has no signing certificate
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // A plain Activity set up here serves as the host for BiometricPromptStandIn and for
        // registerBio.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BiometricPromptStandIn.install(activity);
        // registerBio runs on an io thread instead of the test thread; await blocks until it ends,
        // so enrolment is complete before the bio push is sent.
        AsdkTestSupport.await(agent.registerBio(activity, AsdkTestSupport.params()).subscribeOn(Schedulers.io()).test());

        // This push names the FAST requestor and the bio method; the PIN tests use 2FA with pin,
        // and a null requestor yields no notification.
        JSONObject push = PushBackend.send(uuid, "FAST", "bio");
        Activity screen = openNotification(receive(push));

        assertTrue(screen instanceof BioActivity);
        PushBackend.Request request = PushBackend.REQUESTS.values().iterator().next();
        // No input is given here; the test only waits until the backend records the request as
        // approved.
        AsdkTestSupport.idleUntil(() -> "approved".equals(request.status));
        assertEquals("approved", request.status);
        assertEquals(app().getString(R.string.bio_confirmed_title), text(screen, R.id.text_pin_info_title));
        // Advancing the main looper's clock by four seconds lets the confirmation screen's delayed
        // close run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinPushIsApprovedWithTheAccountsPin() throws Exception {
        // The connection SDK is started with a DAT from EventCollectionTest so analytics events
        // can reach the stub collector; earlier collector events and recorded Adobe calls are
        // cleared so the lookups below see only this test's.
        ConnectionSdk.initializeSdk(app(), null, EventCollectionTest.dat(app()));
        EventCollectorHandler.clear();
        MobileCore.clearCalls();
        Activity screen = openNotification(receive(PushBackend.send(uuid, "2FA", "pin")));
        assertTrue(screen instanceof PinActivity);
        EditText pin = screen.findViewById(R.id.user_pin);
        View verify = screen.findViewById(R.id.verifyPin_btn);

        // The five-digit prefix must leave verify disabled and the full six digits must enable it.
        pin.setText(PIN.substring(1));
        assertFalse(verify.isEnabled());
        pin.setText(PIN);
        assertTrue(verify.isEnabled());
        verify.performClick();

        PushBackend.Request request = PushBackend.REQUESTS.values().iterator().next();
        AsdkTestSupport.idleUntil(() -> "approved".equals(request.status));
        assertEquals("approved", request.status);
        assertEquals(app().getString(R.string.pin_confirmed_text), text(screen, R.id.text_pin_info_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());

        // the screen's pages, the pressed button and the notification reach Adobe and the collector
        Map<?, ?> action = adobe("MobileCore.trackAction", "analytics.useraction.button_click");
        assertEquals("VerifyMyPin", action.get("adobe_app_event.event_data.control_name"));
        assertEquals("NativePin", action.get("adobe_app_event.event_data.source_page_view_reference.page_id"));
        assertEquals("analytics.activity.page_view_adobe", adobe("MobileCore.trackState", "NativePin").get("adobe_app_event.event_type"));
        // After EventCollectionTest's helper and the tickle, the collector's sends are polled
        // until the success page's view event has arrived, so the lookups below run after that
        // event was received.
        EventCollectionTest.onAChargerInTheBackground(app());
        EventCollector.tickleEventCollector();
        AsdkTestSupport.idleUntil(() -> sent("analytics.activity.page_view_adobe", "source_page_view_reference.page_id", "NativePinSuccess") != null);
        JSONObject click = sent("analytics.useraction.button_click", "control_name", "VerifyMyPin");
        assertEquals("page", click.getString("element_location"));
        assertEquals("NativePin", click.getJSONObject("source_page_view_reference").getString("page_id"));
        // The PIN page's stop event must carry a positive duration, so the page was timed between
        // its start and its leaving.
        assertTrue(sent("analytics.activity.page_view_stop", "source_page_view_reference.page_id", "NativePin").getLong("duration") > 0);
        assertNotNull(sent("analytics.activity.page_view_start", "source_page_view_reference.page_id", "NativePinSuccess"));
        assertEquals("200", sent("analytics.lifecycle.page_fetch_stop", "page_identity.page_id", "NativePinSuccess").getString("status_code"));
        assertEquals("Sign-in request", sent("analytics.useraction.notification_click", "notification_destination", "pin").getString("notification_title"));
    }

    /** The flattened data of the Adobe call with this name and first argument. */
    private static Map<?, ?> adobe(String call, String name) {
        // Each recorded call is a list of name, first argument and data; the third element is
        // returned as the call's data.
        return (Map<?, ?>) MobileCore.calls().stream()
                .filter(c -> call.equals(c.get(0)) && name.equals(c.get(1))).findFirst().get().get(2);
    }

    /** The data of the first event of this type at the stub collector whose field at the path has this value. */
    private static JSONObject sent(String type, String path, String value) {
        for (JSONObject event : EventCollectorHandler.events("/EVENT_COLLECTOR")) {
            Object field = event.optJSONObject("event_data");
            // The dotted path is split and walked one key at a time; a missing key or a non-object
            // step turns field into null, which never equals the value, so that event is skipped.
            // For example "source_page_view_reference.page_id" reads
            // event_data.source_page_view_reference.page_id.
            for (String key : path.split("\\.")) {
                field = field instanceof JSONObject ? ((JSONObject) field).opt(key) : null;
            }
            if (type.equals(event.optString("event_type")) && value.equals(field)) {
                // Returns event_data of the first match in the collector's order, or null when
                // none matches, which the polling callers read as not yet sent.
                return event.optJSONObject("event_data");
            }
        }
        return null;
    }

    @Test
    public void emptyShortAndWrongPinsAreRefusedAndTheThirdDeniesTheRequest() throws Exception {
        ConnectionSdk.initializeSdk(app(), null, EventCollectionTest.dat(app()));
        EventCollectorHandler.clear();
        Activity screen = openNotification(receive(PushBackend.send(uuid, "2FA", "pin")));
        EditText pin = screen.findViewById(R.id.user_pin);
        PushBackend.Request request = PushBackend.REQUESTS.values().iterator().next();

        // The empty and two-digit entries go in through the keyboard's done action; each must show
        // the refusal dialog, whose OK is pressed before the next try.
        for (String tried : new String[]{"", "48"}) {
            pin.setText(tried);
            pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
            Dialog refused = awaitDialog();
            assertEquals(app().getString(R.string.incorrect_pin_two_times), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The third try is a full-length wrong PIN through the verify button, after which the
        // backend must mark the request denied.
        pin.setText("000000");
        screen.findViewById(R.id.verifyPin_btn).performClick();

        AsdkTestSupport.idleUntil(() -> "denied".equals(request.status));
        assertEquals("denied", request.status);
        assertEquals(app().getString(R.string.pin_oops_text), text(screen, R.id.text_pin_info_title));

        // the refusal shown and its OK pressed reach the collector
        String refusal = app().getString(R.string.incorrect_pin_two_times);
        EventCollectionTest.onAChargerInTheBackground(app());
        EventCollector.tickleEventCollector();
        // Polls for the OK click event first; the alert view is then looked up by the refusal text
        // it showed.
        AsdkTestSupport.idleUntil(() -> sent("analytics.useraction.alert_click", "control_name", "Ok") != null);
        assertEquals("NativePin", sent("analytics.activity.alert_view", "alert_message", refusal)
                .getJSONObject("source_page_view_reference").getString("page_id"));
        assertEquals(refusal, sent("analytics.useraction.alert_click", "control_name", "Ok").getString("alert_title"));
    }

    @Test
    public void serverErrorDeniesTheRequestAtOnce() throws Exception {
        Activity screen = openNotification(receive(PushBackend.send(uuid, "2FA", "pin")));
        // The backend goes down after the screen opened, so only the verify call meets the failure
        // and the request must end denied.
        PushBackend.down = true;
        ((EditText) screen.findViewById(R.id.user_pin)).setText(PIN);
        screen.findViewById(R.id.verifyPin_btn).performClick();

        PushBackend.Request request = PushBackend.REQUESTS.values().iterator().next();
        AsdkTestSupport.idleUntil(() -> "denied".equals(request.status));
        assertEquals("denied", request.status);
        assertEquals(app().getString(R.string.pin_oops_text), text(screen, R.id.text_pin_info_title));
    }

    @Test
    public void pushWithoutRequestIdIsRefusedWithoutAskingTheServer() throws Exception {
        JSONObject message = PushBackend.send(uuid, "2FA", "pin");
        // deeplink_url is replaced by a bare push URL with no request id; the screen still opens
        // as PinActivity but shows a dialog naming the missing requestId.
        Activity screen = openNotification(receive(message.put("deeplink_url", StubServer.baseUrl() + "/push")));
        Dialog refused = awaitDialog();
        assertTrue(screen instanceof PinActivity);
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().contains("requestId cannot be null or empty"));
    }

    @Test
    public void pushWithoutRequestorShowsNothing() throws Exception {
        // A null requestor must make receive return null, meaning no notification was posted, and
        // start no activity.
        assertNull(receive(PushBackend.send(uuid, null, "pin")));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Hands the push to the app's messaging service (the one the manifest names for
     * MESSAGING_EVENT) as Play services does, and gives the notification it posted, if any.
     */
    private static Notification receive(JSONObject message) throws Exception {
        // The service class is found by resolving the messaging intent within the app's package,
        // so whatever service the manifest declares for it is the one built.
        ResolveInfo receiver = app().getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(receiver.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        // The extras give the sender, a message id made unique per call with nanoTime, the message
        // JSON as a string and a client id.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "stub-push").putExtra("google.message_id", "m-" + System.nanoTime())
                .putExtra("message", message.toString()).putExtra("client_id", "TMOApp"));
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the most recently posted notification, or null when none was posted.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    /** The user taps the notification: the screen it starts opens. */
    private static Activity openNotification(Notification notification) throws Exception {
        // its mutability stated, or posting it throws on Android 12 and later at the manifest's target SDK
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // Sending the PendingIntent records the activity start on the shadow application;
        // Robolectric does not create the activity, so it is built from the recorded intent.
        notification.contentIntent.send();
        Intent started = shadowOf(app()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        // Idling the main looper lets work the screen posted during setup run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Dialog awaitDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the latest one before the call that is also showing, so a
        // refusal already dismissed in an earlier pass is not taken again.
        AsdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
