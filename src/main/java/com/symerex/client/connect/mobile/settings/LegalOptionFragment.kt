/*
 * Shows a legal menu, shows or hides its entries using feature flags and client config, and sends
 * taps on them to navigation pages. After the view is created, visibility is applied first, and
 * then this fragment is registered as the click listener on each entry. onClick picks a page from
 * the tapped view's id. Every synthetic view lookup is null-checked, so an entry that is missing
 * from the layout is skipped. Five entries have a separator that follows the same flag as the
 * entry, while the terms entry is never hidden or shown here.
 */
package com.symerex.client.connect.mobile.settings

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tmo.client.ScreenNameProvider
import core.ModelRegistry
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator
import com.valsaro.TVision.R
import kotlinx.android.synthetic.main.fragment_legal_options.*

class LegalOptionFragment : ScreenNameProvider(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing the container still lets the XML root's layout params apply.
        return inflater.inflate(R.layout.fragment_legal_options, container, false)
    }


    // Synthetic view properties resolve only once the view from onCreateView exists, so both steps
    // run here. An entry set to GONE still gets a listener, but it receives no taps while gone.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateVisibility()
        bindClickListeners()
    }

    // One listener object serves all six entries, and onClick tells them apart by view id. A null
    // property, for example an id that is absent from the inflated layout, is skipped without
    // error.
    private fun bindClickListeners() {
        val privacyOption = mobile_legal_menu_option_privacy_policy_text
        if (null != privacyOption) {
            privacyOption.setOnClickListener(this)
        }

        val termsOption = mobile_legal_menu_option_terms_condition
        if (null != termsOption) {
            termsOption.setOnClickListener(this)
        }

        val nielsenOption = mobile_legal_menu_option_about_nielsen
        if (null != nielsenOption) {
            nielsenOption.setOnClickListener(this)
        }

        val dnsOption = mobile_legal_menu_option_dns
        if (null != dnsOption) {
            dnsOption.setOnClickListener(this)
        }

        val privacyCenterOption = mobile_legal_menu_option_privacy_center
        if (null != privacyCenterOption) {
            privacyCenterOption.setOnClickListener(this)
        }

        val accessibilityOption = mobile_legal_menu_option_accessibility_statement
        if (null != accessibilityOption) {
            accessibilityOption.setOnClickListener(this)
        }
    }

    // The order of these calls does not change the result, because each touches only its own entry
    // and separator.
    private fun updateVisibility() {
        updateDoNotSellVisibility()
        updatePrivacyCenterVisibility()
        updateAccessibilityVisibility()
        updateNielsenVisibility()
        updatePrivacyPolicyVisibility()
    }

    // Nielsen visibility comes from the client config key "enable_nielsen_logging" rather than
    // from FeatureFlags. The key is read separately for the entry and for its separator.
    private fun updateNielsenVisibility() {
        val nielsenOption = mobile_legal_menu_option_about_nielsen
        if (null != nielsenOption) {
            setViewVisible(nielsenOption,
                ModelRegistry.getClientConfig().getBoolean("enable_nielsen_logging"))
        }

        val separator = mobile_legal_menu_option_about_nielsen_separator
        if (null != separator) {
            setViewVisible(separator,
                ModelRegistry.getClientConfig().getBoolean("enable_nielsen_logging"))
        }
    }

    // The entry and its separator are toggled from the same flag, so the divider is hidden
    // whenever its entry is.
    private fun updateAccessibilityVisibility() {
        val accessibilityOption = mobile_legal_menu_option_accessibility_statement
        if (null != accessibilityOption) {
            setViewVisible(accessibilityOption, FeatureFlags.getEnableAccessibilityStatement())
        }

        val separator = mobile_legal_menu_option_accessibility_statement_separator
        if (null != separator) {
            setViewVisible(separator, FeatureFlags.getEnableAccessibilityStatement())
        }
    }

    private fun updateDoNotSellVisibility() {
        val doNotSellOption = mobile_legal_menu_option_dns
        if (null != doNotSellOption) {
            setViewVisible(doNotSellOption, FeatureFlags.getEnableDoNotSellPersonalInformation())
        }

        val separator = mobile_legal_menu_option_dns_separator
        if (null != separator) {
            setViewVisible(separator, FeatureFlags.getEnableDoNotSellPersonalInformation())
        }
    }

    private fun updatePrivacyCenterVisibility() {
        val privacyCenterOption = mobile_legal_menu_option_privacy_center
        if (null != privacyCenterOption) {
            setViewVisible(privacyCenterOption, FeatureFlags.getEnablePrivacyCenter())
        }

        val separator = mobile_legal_menu_option_privacy_center_separator
        if (null != separator) {
            setViewVisible(separator, FeatureFlags.getEnablePrivacyCenter())
        }
    }

    private fun updatePrivacyPolicyVisibility() {
        val privacyPolicyOption = mobile_legal_menu_option_privacy_policy_text

        if (null != privacyPolicyOption) {
            // DITHER_FLAG is added to the existing paint flags. Any underline or
            // strike-through set on this text is therefore kept.
            privacyPolicyOption.paintFlags = privacyPolicyOption.paintFlags or Paint.DITHER_FLAG
            // This entry gets its paint flag changed even when the flag then sets it to GONE.
            setViewVisible(privacyPolicyOption, FeatureFlags.getEnablePrivacyPolicy())
        }

        val separator = mobile_legal_menu_option_privacy_policy_separator

        if (null != separator) {
            setViewVisible(separator, FeatureFlags.getEnablePrivacyPolicy())
        }
    }

    // GONE rather than INVISIBLE, so a hidden entry takes no layout space. For example, visible =
    // false gives View.GONE, and true gives View.VISIBLE.
    private fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // A null view makes v?.id null, which matches no branch. Ids without a branch, such as
    // separators, are ignored. Each branch passes the host activity and a page from
    // NavigationPages.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mobile_legal_menu_option_privacy_policy_text -> {
                Navigator.goTo(activity, NavigationPages.getPrivacyPolicy())
            }
            R.id.mobile_legal_menu_option_terms_condition -> {
                Navigator.goTo(activity, NavigationPages.getTermsOfService())
            }
            R.id.mobile_legal_menu_option_about_nielsen -> {
                Navigator.goTo(activity, NavigationPages.getAboutNielsenMeasurement())
            }
            R.id.mobile_legal_menu_option_dns -> {
                Navigator.goTo(activity, NavigationPages.getDoNotSellPersonalInformation())
            }
            R.id.mobile_legal_menu_option_privacy_center -> {
                Navigator.goTo(activity, NavigationPages.getPrivacyCenter())
            }
            R.id.mobile_legal_menu_option_accessibility_statement -> {
                Navigator.goTo(activity, NavigationPages.getAccessibilityStatement())
            }
        }
    }

    override fun getScreenName(): String {
        return "Settings/Legal"
    }

    override fun refreshUI(action: String) {
    }
}
