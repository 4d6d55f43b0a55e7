/*
 * Switches the app's resources to Spanish or English by copying the current configuration with the
 * chosen locale and applying it to the context's resources. It returns false if any step throws.
 */
package com.valsaro.commonssdk.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import app.log.TmoLog as Logger2
import java.util.Locale

class AsdkLocale {
    fun updateAppResources(context: Context, appLocale: AppLocale): Boolean {
        var localeToSwitchTo = Locale.ENGLISH
        var retVal = true
        try {
            // Locale id 1 selects Spanish, anything else falls back to English
            localeToSwitchTo = if (appLocale.id == 1) Locale("es") else Locale.ENGLISH
            val resources: Resources = context.resources
            val configuration = resources.configuration
            val updatedConfiguration = Configuration(configuration)
            updatedConfiguration.setLocale(localeToSwitchTo)
            context.createConfigurationContext(updatedConfiguration)

            // Changes the shared Resources in place, so later string lookups through this context
            // use the new locale.
            resources.updateConfiguration(updatedConfiguration, resources.displayMetrics)
        } catch (ex: Exception) {
            retVal = false
            Logger2.e(ex)
        }
        return retVal
    }

}
