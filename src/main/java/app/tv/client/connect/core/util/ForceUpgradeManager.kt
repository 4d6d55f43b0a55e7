package app.tv.client.connect.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.core.config.dictionary.ClientDictionary
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.rest.data.AppUpgrade
import com.valsaro.TVision.R

/**
 * Tells the user that the app must be, or can be, updated. A required update leaves the user no
 * way on: the alert comes back until the app is updated.
 */
class ForceUpgradeManager private constructor() {

    @Volatile
    var isUpgradeRequired: Boolean = false
        private set

    /**
     * Shows the update alert on the main thread. [onContinue] runs when the user goes on without
     * updating, which a required update does not allow.
     */
    fun showUpgrade(activity: Activity, upgrade: AppUpgrade, dictionary: ClientDictionary, onContinue: Runnable) {
        isUpgradeRequired = upgrade.upgrade_required
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            val builder = AlertDialog.Builder(activity).setCancelable(false)
            if (upgrade.upgrade_required) {
                builder.setTitle(dictionary.getString(R.string.startup_upgrade_required_title))
                    .setMessage(dictionary.getString(R.string.startup_upgrade_required_message))
                    .setPositiveButton(dictionary.getString(R.string.startup_upgrade_button)) { _, _ -> openStore(activity, upgrade) }
                    .setOnDismissListener { showUpgrade(activity, upgrade, dictionary, onContinue) }
            } else {
                builder.setTitle(dictionary.getString(R.string.startup_upgrade_available_title))
                    .setMessage(dictionary.getString(R.string.startup_upgrade_available_message))
                    .setPositiveButton(dictionary.getString(R.string.startup_upgrade_button)) { _, _ -> openStore(activity, upgrade) }
                    .setNegativeButton(dictionary.getString(R.string.startup_later_button), null)
                    .setOnDismissListener { onContinue.run() }
            }
            builder.show()
        }
    }

    private fun openStore(activity: Activity, upgrade: AppUpgrade) {
        val storeUrl = upgrade.store_url ?: "market://details?id=${activity.packageName}"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)))
        } catch (e: ActivityNotFoundException) {
            AppLogs.getLog().w(TAG, "No app can open {}", storeUrl)
        }
    }

    companion object {
        private const val TAG = "ForceUpgradeManager"
        private val instance = ForceUpgradeManager()

        @JvmStatic
        fun getInstance(): ForceUpgradeManager = instance
    }
}
