package h.i.a.c.c.deeplink

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.media.tv.TvContract
import android.net.Uri
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import app.media.client.connect.core.R
import app.core.config.dictionary.ClientDictionary
import app.ui.navigation.UiFragmentInterface
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks
import app.media.client.connect.tv.UiActionHandler
import com.symerex.client.connect.core.log.AppLogs.getLog
import com.symerex.client.connect.core.deeplink.DeeplinkRouter
import app.media.client.connect.core.deeplink.FlowActionAdapter

/**
 * Processes deeplink [Uri]s on Android TV by turning supported ones into a [FlowAction] and dispatching it.
 *
 * @see [FlowAction]
 */
class TVDeeplinkHandler(val activity: Activity,
                        val mUIFragmentInterface: UiFragmentInterface,
                        val uiActionHandler: UiActionHandler,
                        loginController: LoginController,
                        clientConfig: ClientConfig) : DeeplinkRouter() {
    private val TAG = TVDeeplinkHandler::class.java.simpleName

    /** This is used to dispatch the [FlowAction]s created from incoming deeplinks */
    private val flowActionAdapter = FlowActionAdapter(TVDeeplinkActionHandler(activity, mUIFragmentInterface, uiActionHandler, loginController, clientConfig))

    /**
     * Verifies that the [deeplinkUri] is one that Android-TV can handle
     *
     * @param [deeplinkUri] The [Uri] to verify
     * @return `true` when [deeplinkUri] is a valid Android TV content [Uri] or the path contains the action path
     */
    private fun isTvDeeplink(deeplinkUri: Uri, context: Context): Boolean {
        val actionPath = deeplinkUri.path
        // Any path containing the action path string as a substring is accepted whatever the
        // scheme or host. Otherwise only TV provider content URIs pass.
        return if (actionPath != null && actionPath.contains(context.getString(R.string.path_action))) true else isTvContentUri(deeplinkUri)
    }

    /**
     * Determines if [uri] is a valid Android-TV [Uri] by matching the scheme and host
     *
     * @param [uri] The [Uri] to verify
     * @return `true` when [uri] is a valid Android TV content [Uri]; `false` otherwise
     */
    private fun isTvContentUri(uri: Uri) = uri.scheme == ContentResolver.SCHEME_CONTENT && uri.host == TvContract.AUTHORITY

    /**
     * Called only while an alert is visible. The text comes from ClientDictionary rather than
     * plain resources.
     */
    private fun showDismissAlert(context: Context) {
        val alertTitle = ClientDictionary.getInstance().getString(R.string.alexa_dismiss_alert)
        ToastHelper.show(context, alertTitle)
    }

    /**
     * If the supplied [Uri] is valid and supported, will process it by creating a [FlowAction] and passing it
     * along for future decision making
     *
     * @param [uri] The deeplink [Uri] to be processed
     * @param [context] A [Context] used to verify deeplink paths
     * @return the dispatched [FlowAction], or `null` when nothing was dispatched
     * @see [FlowAction]
     */
    fun handleActionDeeplink(uri: Uri?, context: Context): FlowAction? {
        if (uri != null && isTvDeeplink(uri, context)) {
            // A visible filter dialog alert blocks dispatch: the user gets a toast instead, and
            // null is returned, so this deeplink is dropped.
            if (FilterDialogCallbacks.isAlertVisible()) {
                showDismissAlert(context)
                return null
            }

            val flowAction = FlowAction(uri)
            // False means no handler took the action. It is logged and null is returned below.
            if (flowActionAdapter.dispatchFlowAction(flowAction)) {
                return flowAction
            } else {
                getLog().e(TAG, "Deep-link Uri: $uri was not handled")
            }
        }
        // Reached for a null, non-TV or unhandled URI, and while an alert blocks dispatch.
        return null
    }
}
