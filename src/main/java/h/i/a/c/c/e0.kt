package h.i.a.c.c

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.media.client.connect.tv.UiActionHandler
import app.ui.navigation.UiFragmentInterface
import com.symerex.client.connect.core.ActivityDelegateFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator
import com.valsaro.TVision.R
import h.i.a.c.c.deeplink.TVDeeplinkHandler
import h.i.a.c.c.provider.DependencyProviderHolder

/**
 * The TV shell: the fragment MainShellActivity loads by this name on a television once startup has
 * run, in place of its own login routing. While it is shown it waits for the TV sign-in (the
 * activation-code loop that the startup's sign-in runs) and then opens the home page over the
 * shell, which stays below it on a TV, or, when the launching intent carries a TV deeplink, what the
 * deeplink names instead; a deeplink in a later intent is handled at once. Remote keys go through
 * the TV dependency provider's key mapper: a key it maps is the shell's, any other goes on to the
 * activity.
 */
class e0 : ActivityDelegateFragment(), LoginListener, UiFragmentInterface, UiActionHandler {

    private val loginController get() = AppManager.getDependencyProvider().provideLoginController()

    private val deeplinkHandler by lazy {
        TVDeeplinkHandler(requireActivity(), this, this, loginController, AppManager.getDependencyProvider().provideClientConfig())
    }

    /** Home or the launching deeplink opens once for each sign-in this shell sees. */
    private var homeOpened = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.tv_fragment_container }

    /** A TV fragment a deeplink opens (the voice search) fills the shell. */
    override fun pushFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.tv_fragment_container, fragment).commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        DependencyProviderHolder.dependencyProvider.provideRemoteControl().mapKeyCode(keyCode, event) != -1

    override fun onStart() {
        super.onStart()
        loginController.registerListener(this)
        if (loginController.getLoginStatus() == LoginStatus.LoggedIn) {
            onLoggedIn()
        } else {
            homeOpened = false
        }
    }

    override fun onStop() {
        loginController.unregisterListener(this)
        super.onStop()
    }

    override fun onLoggedIn() {
        if (homeOpened) return
        homeOpened = true
        val activity = activity ?: return
        if (deeplinkHandler.handleActionDeeplink(activity.intent?.data, activity) == null) {
            Navigator.goTo(activity, NavigationPages.getHome(), null, -1, Intent().putExtra("allow_app_launch", true))
        }
    }

    override fun onNewIntent(intent: Intent) {
        deeplinkHandler.handleActionDeeplink(intent.data, requireContext())
    }

    override fun onLoggedOut() {
        homeOpened = false
    }
}
