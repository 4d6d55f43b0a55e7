package com.symerex.client.connect.core.dependency

import app.core.injection.DependencyProviderScope
import com.symerex.client.rest.MobiRestConnector
import core.common.HostProvider
import dagger.Module
import dagger.Provides
import javax.inject.Named

/**
 * The connectors to the app's API servers: the plain one on the config host and the one on the
 * secure host.
 */
@Module
class RestConnectorModule {

    @Provides
    @DependencyProviderScope
    @Named("httpConnector")
    fun provideHttpConnector(): MobiRestConnector = MobiRestConnector(HostProvider.getBaseUrl())

    @Provides
    @DependencyProviderScope
    @Named("secureConnector")
    fun provideSecureConnector(): MobiRestConnector = MobiRestConnector(HostProvider.getSecureBaseUrl())
}
