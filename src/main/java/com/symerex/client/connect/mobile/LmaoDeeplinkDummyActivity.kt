/*
 * Passes the launching intent's data URI to LmaoDeeplinkHandler, along with a clear-auth flag read
 * from the extras, and then drops the intent; an intent without data is ignored.
 */
package com.symerex.client.connect.mobile

import android.app.Activity
import android.os.Bundle
import com.symerex.client.connect.core.lmao.LmaoDeeplinkHandler
import com.valsaro.TVision.R

class LmaoDeeplinkDummyActivity : Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent.data != null) {
            // The flag is false when the extra is absent.
            val clearData = intent.getBooleanExtra(getString(R.string.key_clear_auth), false)
            LmaoDeeplinkHandler().handleDeeplink(this, intent.data!!, clearData)
            this.intent = null
        }
    }
}
