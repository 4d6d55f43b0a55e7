package app.core.injection

import javax.inject.Scope

/** One instance for the lifetime of [AppComponent], which carries this scope beside [AppScope]. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CoreScope
