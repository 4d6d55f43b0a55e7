/*
 * Drives the SDK's sign-in screen through a pending requestAccessToken. The observer is subscribed
 * first, then the screen it opens is found and filled in, so each assertion checks what that one
 * request left behind. The first case follows a good sign-in to the stored token and the closed
 * screen. The second checks that empty fields are stopped on the screen with no token call, and
 * that a wrong password shows a dialog and leaves the request waiting.
 */
package com.valsaro.asdk;

import static com.valsaro.asdk.AsdkTestSupport.PASSWORD;
import static com.valsaro.asdk.AsdkTestSupport.USER;
import static com.valsaro.asdk.AsdkTestSupport.app;
import static com.valsaro.asdk.AsdkTestSupport.await;
import static com.valsaro.asdk.AsdkTestSupport.idleUntil;
import static com.valsaro.asdk.AsdkTestSupport.openedScreen;
import static com.valsaro.asdk.AsdkTestSupport.params;
import static com.valsaro.asdk.AsdkTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.ras.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.auth.storage.AuthPreferences;
import io.reactivex.observers.TestObserver;
import stubs.server.StubServer;

/** Sign-in on the SDK's screen (requestAccessToken without a session), and the errors it shows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInOnTheScreenGivesTheStoredToken() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        // test() subscribes at once, which starts the request and opens the screen; openedScreen
        // can only find that screen after this call.
        TestObserver<AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        type(screen, USER, PASSWORD);

        // await blocks until the request emits; after that, the token must be in AuthPreferences,
        // must be the agent's current token, and the screen must be finishing.
        AccessTokenResponse response = await(result);
        String token = response.getAccessToken().getToken();
        // The check is contains, not equals, so the stored ACCESS_TOKEN value only has to include
        // the token string.
        assertTrue(new AuthPreferences(app()).get(AuthPreferences.ACCESS_TOKEN).contains(token));
        assertEquals(token, agent.getCurrentAccessToken().getToken());
        assertTrue(screen.isFinishing());
        // the first name came with the profile (V3) call the screen makes after the token
        assertEquals(AsdkTestSupport.FIRST_NAME, UserInfo.getInstance(app()).getFirstName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreShownOnTheScreen() throws Exception {
        AsdkAgent agent = AsdkTestSupport.start();
        TestObserver<AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        NALActivity screen = openedScreen();
        EditText user = screen.findViewById(R.id.textInputPhone);
        EditText password = screen.findViewById(R.id.textInputPassword);

        type(screen, "", "");
        assertEquals(app().getString(R.string.error_field_required), user.getError().toString());
        assertEquals(app().getString(R.string.error_field_required), password.getError().toString());
        // Empty input is rejected on the screen itself, so StubServer has recorded no POST to
        // /API_TOKEN.
        assertTrue(StubServer.posted("/API_TOKEN").isEmpty());

        type(screen, USER, "wrong");
        // The dialog appears only after the token call fails, so the looper is run until
        // Robolectric reports a latest dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("The user name or password is incorrect.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A failed sign-in empties the password field, and the request neither emits nor
        // completes, so the user can try again on the same screen.
        assertEquals("", password.getText().toString());
        result.assertNoValues().assertNotComplete();
    }
}
