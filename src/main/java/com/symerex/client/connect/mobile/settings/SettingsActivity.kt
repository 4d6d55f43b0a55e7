/*
 * Picks one fragment for the page key in the intent and shows it full-screen; the legal pages are
 * web fragments whose URL comes from the client dictionary. LegalWebFragment.of stores the screen
 * name and the link's string resource id as arguments, and createWebArguments resolves that id to
 * the address when the page is shown.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.settings.legal.SCREEN_ACCESSIBILITY_STATEMENT
import app.settings.legal.SCREEN_NAME_ARGUMENT_KEY
import app.settings.legal.SCREEN_PRIVACY_CENTER
import app.settings.legal.SCREEN_PRIVACY_POLICY
import app.settings.legal.SCREEN_TERMS_AND_CONDITION
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.navigation.Navigator
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.valsaro.TVision.R

/**
 * The settings pages: the legal menu, the do-not-sell page and the legal documents, by the page
 * that Navigator names in the intent.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragmentFor(intent.getStringExtra(Navigator.EXTRA_PAGE)))
                .commit()
        }
    }

    /**
     * A null or unrecognised page key falls back to the legal options menu.
     */
    private fun fragmentFor(page: String?): Fragment = when (page) {
        "do_not_sell" -> DnsWebFragment()
        "privacy_policy" -> LegalWebFragment.of(SCREEN_PRIVACY_POLICY, R.string.privacy_policy_link)
        "terms_of_service" -> LegalWebFragment.of(SCREEN_TERMS_AND_CONDITION, R.string.terms_of_service_link)
        "about_nielsen" -> LegalWebFragment.of("About Nielsen", R.string.about_nielsen_link)
        "privacy_center" -> LegalWebFragment.of(SCREEN_PRIVACY_CENTER, R.string.privacy_center_link)
        "accessibility_statement" -> LegalWebFragment.of(SCREEN_ACCESSIBILITY_STATEMENT, R.string.accessibility_statement_link)
        else -> LegalOptionFragment()
    }
}

/** A legal document: the web page at the client dictionary's entry for its link. */
class LegalWebFragment : BaseWebFragment() {

    /**
     * The link argument is a string resource id, resolved through the client dictionary's
     * getString rather than the context's.
     */
    override fun createWebArguments(): Bundle = Bundle().apply {
        putString("webViewUrl", AppManager.getDependencyProvider().provideClientDictionary()
            .getString(requireArguments().getInt(LINK)))
    }

    /**
     * Requires the arguments set by of; a fragment built any other way throws here.
     */
    override fun getScreenName(): String = requireArguments().getString(SCREEN_NAME_ARGUMENT_KEY)!!

    companion object {
        private const val LINK = "link"

        fun of(screenName: String, link: Int) = LegalWebFragment().apply {
            arguments = Bundle().apply {
                putString(SCREEN_NAME_ARGUMENT_KEY, screenName)
                putInt(LINK, link)
            }
        }
    }
}
