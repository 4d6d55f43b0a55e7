package app.core.injection

import javax.inject.Scope

/** One instance for the lifetime of a [DependencyProvider2] subcomponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class DependencyProviderScope
