/*
 * Supplies two GuideAPI bindings told apart by @Named qualifiers, one from the "httpConnector" and
 * one from the "secureConnector", then joins both with the AuthController into an
 * OnDemandProvider.
 */
package app.core.injection

import android.content.Context
import h.i.a.c.a.paging.OnDemandProvider
import com.symerex.client.auth.AuthController
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class ApiModule {
    @Provides
    @DependencyProviderScope
    @Named("guideApi")
    fun provideGuideAPI(context: Context, @Named("httpConnector") restConnector: MobiRestConnector): GuideAPI {
        return restConnector.getGuideServices(context)
    }

    @Provides
    @DependencyProviderScope
    @Named("secureGuideApi")
    fun provideSecureGuideAPI(context: Context, @Named("secureConnector") restConnector: MobiRestConnector): GuideAPI {
        return restConnector.getGuideServices(context)
    }

    @Provides
    @DependencyProviderScope
    fun provideOnDemand(@Named("guideApi") guideApi: GuideAPI, @Named("secureGuideApi") secureGuideAPI: GuideAPI, authController: AuthController): OnDemandProvider {
        return OnDemandProvider(guideApi, secureGuideAPI, authController)
    }
}
