package app.core.injection

import android.content.Context
import app.prefs.DashSharedPrefKeys
import app.prefs.HlsSharedPrefKeys
import com.symerex.client.connect.core.AppManager
import dagger.Module
import dagger.Provides

@Module
class UrlManagerModule {
    @CoreScope
    @Provides
    fun provideDashUrlManager(context: Context): DashSharedPrefKeys {
        val sharedPrefs = context.getSharedPreferences("url_templates", Context.MODE_PRIVATE)
        return DashSharedPrefKeys(sharedPrefs, AppManager.getAppInfo())
    }

    @CoreScope
    @Provides
    fun provideHlsUrlManager(context: Context): HlsSharedPrefKeys {
        // Uses the same file name as the DASH provider, so both holders read and write one
        // preferences file.
        val sharedPrefs = context.getSharedPreferences("url_templates", Context.MODE_PRIVATE)
        return HlsSharedPrefKeys(sharedPrefs, AppManager.getAppInfo())
    }
}
