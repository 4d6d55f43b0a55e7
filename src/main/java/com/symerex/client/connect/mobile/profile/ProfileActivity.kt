/*
 * Shows the id of the profile manager's active profile in one text view.
 */
package com.symerex.client.connect.mobile.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.symerex.client.connect.core.AppManager
import com.valsaro.TVision.R

/**
 * The profile screen: the account's active profile.
 */
class ProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val profile = AppManager.getDependencyProvider().provideProfileManager().activeProfile
        // With no active profile, the text is the none-active string instead.
        requireViewById<TextView>(R.id.profile_active_name).text = profile?.profile_id ?: getString(R.string.profile_none_active)
    }
}
