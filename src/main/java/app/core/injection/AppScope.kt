package app.core.injection

import javax.inject.Scope

/** One instance for the lifetime of [AppComponent]. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
