/*
 * Shows a small form built in code, checks the entered credentials on a background thread through
 * SinglePassAuthPlugin, and reports the outcome on the UI thread. Success sets validated,
 * broadcasts the auth info and finishes; failure shows an error line and leaves the form open.
 * onDestroy uses validated to tell a finished sign-in from an abandoned screen, so the two
 * broadcasts exclude each other.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.mobiidm.SinglePassAuthPlugin
import com.valsaro.TVision.R
import java.io.IOException

/**
 * The credentials screen of promptForUserCredentials: user name and password, checked at the
 * identity server with the password grant. A valid sign-in is broadcast (locally) as
 * CREDENTIALS_VALIDATED with the AuthenticationInfo; leaving the screen as LOGIN_SCREEN_CANCELLED.
 */
class LoginActivity : Activity() {
    private lateinit var username: EditText
    private lateinit var password: EditText
    private lateinit var error: TextView
    /**
     * Set only after a successful sign-in and before finish, so onDestroy does not also send the
     * cancel broadcast.
     */
    private var validated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        username = EditText(this).apply { setHint(R.string.sdk_nal_userid) }
        password = EditText(this).apply {
            setHint(R.string.sdk_nal_password)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        error = TextView(this)
        val signIn = Button(this).apply {
            setText(R.string.sdk_nal_sign_in)
            setOnClickListener { signIn(username.text.toString(), password.text.toString()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(username)
            addView(password)
            addView(error)
            addView(signIn)
        })
    }

    private fun signIn(user: String, pass: String) {
        // Clears the previous attempt's message; the fields' text is read at click time, so each
        // tap sends what is currently typed.
        error.text = ""
        // The HTTP login runs off the main thread; only AuthenticationException and IOException
        // are turned into a null result and the error text.
        Thread {
            val authInfo: AuthenticationInfo? = try {
                val client = AppManager.getDependencyProvider().provideSecureRestConnector().getHttpClient(this)
                SinglePassAuthPlugin().login(client, user, pass)
            } catch (e: AuthenticationException) {
                AppLogs.log.e(TAG, "sign-in refused: HTTP ${e.httpCode} ${e.errorCode}")
                null
            } catch (e: IOException) {
                AppLogs.log.e(TAG, "sign-in failed: $e")
                null
            }
            runOnUiThread {
                if (authInfo == null) {
                    error.setText(R.string.login_error_dialog_text)
                } else {
                    validated = true
                    broadcast(Intent(ACTION_CREDENTIALS_VALIDATED).putExtra(EXTRA_AUTH_INFO, authInfo))
                    finish()
                }
            }
        }.start()
    }

    override fun onDestroy() {
        // isFinishing is false when the activity is destroyed for recreation, such as a rotation,
        // so the cancel broadcast goes out only when the screen is really left without a valid
        // sign-in.
        if (!validated && isFinishing) {
            broadcast(Intent(ACTION_LOGIN_SCREEN_CANCELLED))
        }
        super.onDestroy()
    }

    /**
     * Local broadcasts stay inside the app's process; receivers must register for the same action
     * strings as the constants below.
     */
    private fun broadcast(intent: Intent) = LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

    private companion object {
        const val TAG = "LoginActivity"
        const val ACTION_CREDENTIALS_VALIDATED = "symerex.intent.action.CREDENTIALS_VALIDATED"
        const val ACTION_LOGIN_SCREEN_CANCELLED = "symerex.intent.action.LOGIN_SCREEN_CANCELLED"
        const val EXTRA_AUTH_INFO = "symerex.intent.extra.AUTH_INFO"
    }
}
