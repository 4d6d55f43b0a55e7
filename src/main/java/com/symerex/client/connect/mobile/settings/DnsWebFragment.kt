/*
 * Builds the argument bundle for a base web fragment, placing a link string from the client
 * dictionary under "webViewUrl"; it also reports "Do Not Sell" as its screen name.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.valsaro.TVision.R

class DnsWebFragment : BaseWebFragment() {

    override fun createWebArguments(): Bundle {
        // Each call builds a new Bundle and reads the link string again.
        val arguments = Bundle()

        arguments.putString(
            "webViewUrl",
            AppManager.getDependencyProvider().provideClientDictionary().getString(R.string.dns_learn_more_link))

        return arguments
    }

    override fun getScreenName(): String {
        return "Do Not Sell"
    }

    override fun refreshUI(action: String?) {

    }
}
