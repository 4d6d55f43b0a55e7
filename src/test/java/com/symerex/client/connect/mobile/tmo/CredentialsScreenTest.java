/*
 * Checks that promptForUserCredentials opens LoginActivity and returns what it reports. The prompt
 * runs on a worker thread inside a FutureTask, and openedScreen catches the intent it starts and
 * builds the screen with Robolectric. The form's children are reached by position: 0 user, 1
 * password, 2 error text, 3 the button. A wrong password shows the error text, the right one
 * completes the task with a valid AuthenticationInfo, and a second screen finished without input
 * completes it with null.
 */
package com.symerex.client.connect.mobile.tmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.mobile.login.LoginActivityCredentialsPrompterKt;
import com.valsaro.TVision.R;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.server.handlers.IdmAuthHandler;

/** The credentials screen: promptForUserCredentials opens it and waits for what it broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsScreenTest {

    @Test
    public void theScreenHandsOnAValidSignInOrTheCancel() throws Exception {
        Application app = TmoTestRig.INSTANCE.start();
        // The only account the stub identity service accepts in this test.
        IdmAuthHandler.ACCOUNTS.put("ann", "secret");
        // A plain activity serves as the front the prompt starts its screen from.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();

        FutureTask<AuthenticationInfo> signIn = prompt(app, front);
        ActivityController<LoginActivity> screen = openedScreen();
        // The form is the first child of the content view; its fields are found by index, not by
        // id.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        type(form, "ann", "wrong");
        // Waits until the error text is filled in before reading it.
        pumpUntil(() -> ((TextView) form.getChildAt(2)).length() > 0);
        assertEquals(app.getString(R.string.login_error_dialog_text), ((TextView) form.getChildAt(2)).getText().toString());
        type(form, "ann", "secret");
        pumpUntil(signIn::isDone);
        assertTrue(signIn.get().isValid());

        FutureTask<AuthenticationInfo> cancel = prompt(app, front);
        ActivityController<LoginActivity> second = openedScreen();
        // The screen is finished and driven to destroy without any input, which must resolve the
        // prompt with null.
        second.get().finish();
        second.pause().stop().destroy();
        pumpUntil(cancel::isDone);
        assertNull(cancel.get());
    }

    private static FutureTask<AuthenticationInfo> prompt(Application app, Activity front) {
        // it blocks its thread until the screen answers, so it runs off the main thread
        FutureTask<AuthenticationInfo> task = new FutureTask<>(() -> LoginActivityCredentialsPrompterKt.promptForUserCredentials(app, front));
        new Thread(task).start();
        return task;
    }

    private static ActivityController<LoginActivity> openedScreen() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Peeks first so the intent is not consumed before it exists; getNextStartedActivity then
        // takes it, so the second prompt finds its own intent.
        pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the screen from the started intent, so whatever the prompt put in it reaches
        // LoginActivity.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private static void type(ViewGroup form, String user, String password) {
        ((EditText) form.getChildAt(0)).setText(user);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(3).performClick();
    }

    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 20 seconds of wall time, idling the main looper every 20 ms so work the
        // prompt thread posts to it can run.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
