/*
 * Root Dagger component for app- and core-scoped bindings; add creates a DependencyProvider2
 * subcomponent from four further module instances.
 */
package app.core.injection

import com.symerex.client.connect.core.dependency.AppModule
import com.symerex.client.connect.core.dependency.RestConnectorModule
import dagger.Component

@AppScope
@CoreScope
@Component(modules = [
    AppModule::class,
    AuthModule::class,
    UrlManagerModule::class])
interface AppComponent {
    /**
     * Callers must supply each module instance here, since DataProviderModule and AuthModule-style
     * constructors need arguments.
     */
    fun add(vidModule: DataProviderModule, restConnectorModule: RestConnectorModule, abTestModule: AbTestModule, apiModule: ApiModule): DependencyProvider2
}
