package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.AppLogs as LogProvider
import java.util.concurrent.CountDownLatch

private const val TAG = "UserCredentialsPrompter"

/**
 * Opens an Activity to receive a username and password from the user. The user can cancel the process.
 *
 *
 * This method blocks the calling thread and won't return till valid credentials are entered
 * or the user cancels the process, so it must not be called from the UI thread.
 * If successful, the method returns the AuthenticationInfo.
 * If it fails, it returns null
 *
 */
internal fun promptForUserCredentials(context: Context, activity: Activity): AuthenticationInfo? {
    // register for intents
    var authInfo: AuthenticationInfo? = null
    val intentFilter = IntentFilter().apply {
        addAction("symerex.intent.action.CREDENTIALS_VALIDATED")
        addAction("symerex.intent.action.LOGIN_SCREEN_CANCELLED")
    }
    // A count of 1 lets either broadcast release the wait. A cancel leaves authInfo null.
    val loginScreenLatch = CountDownLatch(1)
    val credentialsValidatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a validated-credentials broadcast carries the authentication info.
            if ("symerex.intent.action.CREDENTIALS_VALIDATED" == intent.action) {
                // The broadcast is delivered on the main thread. The latch's countDown/await
                // ordering makes this write visible to the waiting thread.
                authInfo = intent.getParcelableExtra("symerex.intent.extra.AUTH_INFO")
            }
            loginScreenLatch.countDown()
        }
    }
    // The receiver is registered before the activity starts, so a result sent right away is not
    // missed.
    LocalBroadcastManager.getInstance(context).registerReceiver(credentialsValidatedReceiver, intentFilter)

    //now launch login activity
    activity.runOnUiThread {
        LogProvider.getLog().i(TAG, "Starting login activity")
        val loginScreenIntent = Intent(context, LoginActivity::class.java)
        activity.startActivity(loginScreenIntent)
    }

    // now wait for the user to login
    try {
        // This waits with no timeout. It returns only on a matching broadcast or an interrupt.
        loginScreenLatch.await()
    } catch (e: InterruptedException) {
        LogProvider.getLog().e(TAG, "got interrupted exception waiting for login")
        authInfo = null
    } finally {
        // The receiver is unregistered on every exit path, including an interrupt.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(credentialsValidatedReceiver)
    }
    return authInfo
}
