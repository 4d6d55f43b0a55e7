/*
 * Runs PostAuthLoginSequenceHandler.handlePostAuthResult on its own thread against a login
 * sequence that fails with chosen errors in turn. Meanwhile the test pumps the main looper so
 * dialogs can show. A VendingUpdateException reruns the sequence without asking, and an
 * IOException shows a dialog and reruns once its positive button is clicked. Any other error ends
 * the sign-in with false after a single run.
 */
package com.symerex.client.connect.core.login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.refresh.RefreshResult
import app.auth.store.SharedPrefsAuthTokenStore
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.Completable
import java.io.IOException
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

/** After sign-in: the login sequence, rerun after a vending update or once the network error is acknowledged. */
@RunWith(RobolectricTestRunner::class)
class PostAuthLoginSequenceHandlerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val auth = AuthController(SharedPrefsAuthTokenStore(app), SinglePassAuthPlugin(), OkHttpClient())
    private val signedIn = RefreshResult.refreshedToken(
        AuthenticationInfo(Token().accessToken("at").expiresIn(3600), null), System.currentTimeMillis() / 1000)

    /** A login sequence that fails with the given errors in turn, then completes. */
    private fun sequence(runs: AtomicInteger, vararg errors: Throwable) = Completable.defer {
        // Completable.defer makes each subscription take the next run number. Run n fails with
        // errors[n], and from run errors.size on the sequence completes. For example, with two
        // errors, runs 0 and 1 fail and run 2 completes.
        val run = runs.getAndIncrement()
        if (run < errors.size) Completable.error(errors[run]) else Completable.complete()
    }

    /**
     * A background thread is used because handlePostAuthResult does not return while its dialog is
     * waiting for a click. That dialog needs the main looper, which the test pumps on its own
     * thread.
     */
    private fun handle(handler: PostAuthLoginSequenceHandler) =
        FutureTask { handler.handlePostAuthResult(signedIn, null) }.also { Thread(it).start() }

    @Test
    fun aVendingUpdateRerunsAtOnceAndANetworkErrorRerunsAfterItsDialog() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val runs = AtomicInteger()
        val result = handle(PostAuthLoginSequenceHandler(app, auth, sequence(runs, VendingUpdateException(), IOException("down"))))

        pumpUntil { ShadowDialog.getLatestDialog() != null }
        // Two runs by the time the dialog shows: the one failing with the vending update, rerun at
        // once, and the one failing with the IOException.
        assertEquals(2, runs.get())
        assertFalse(result.isDone)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pumpUntil { result.isDone }
        assertTrue(result.get())
        // The click started a third run, which completes, so the handler returned true.
        assertEquals(3, runs.get())
    }

    @Test
    fun anErrorThatIsNotTheNetworksEndsTheSignIn() {
        val runs = AtomicInteger()
        val result = handle(PostAuthLoginSequenceHandler(app, auth, sequence(runs, IllegalStateException("bad"))))
        pumpUntil { result.isDone }
        assertFalse(result.get())
        // A single run: this error is neither a vending update nor an IOException, so nothing
        // reruns.
        assertEquals(1, runs.get())
    }

    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // idle() runs what is queued on the main looper, and the sleep gives the handler
            // thread time between passes. After 20 seconds the loop stops, and the assert below
            // reports the timeout.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
