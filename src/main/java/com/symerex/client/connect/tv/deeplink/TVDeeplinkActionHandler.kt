package com.symerex.client.connect.tv.deeplink

import android.app.Activity
import android.content.Intent
import app.media.client.connect.core.R
import app.media.client.connect.tv.UiActionHandler
import app.ui.navigation.SEARCH
import app.ui.navigation.UiFragmentInterface
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import ui.search.voice.VoiceSearchFragment

/**
 * Acts on the [FlowAction]s of TV deeplinks for a signed-in user: an action URI opens the page its
 * path names after the action path (".../action/profile"), a TV provider content URI opens home
 * with the URI, and the search action (".../action/search?title=Heat") shows the voice search's results in
 * the TV shell.
 */
class TVDeeplinkActionHandler(private val activity: Activity,
                              private val uiFragmentInterface: UiFragmentInterface,
                              private val uiActionHandler: UiActionHandler,
                              private val loginController: LoginController,
                              private val clientConfig: ClientConfig) {

    /** False when nobody is signed in or the action names no page. */
    fun handleFlowAction(flowAction: FlowAction): Boolean {
        if (loginController.getLoginStatus() != LoginStatus.LoggedIn) return false
        val uri = flowAction.uri
        val path = uri.path.orEmpty()
        val actionPath = activity.getString(R.string.path_action)
        val page = if (path.contains(actionPath)) {
            val action = path.substringAfter(actionPath).trim('/')
            if (action == SEARCH) {
                uiFragmentInterface.pushFragment(VoiceSearchFragment().apply { setFlowAction(flowAction) })
                return true
            }
            NavigationPages.forPath(action) ?: return false
        } else {
            NavigationPages.getHome()
        }
        Navigator.goTo(activity, page, null, -1, Intent(Intent.ACTION_VIEW, uri).putExtra("allow_app_launch", true))
        return true
    }
}
