package app.core.injection

/**
 * Holds one process-wide DependencyProvider that starts as DefaultDependencyProvider. The private
 * setter leaves injectDependencyProvider as the only way to replace it.
 */
object DependencyProviderHolder {
    @JvmStatic
    var dependencyProvider: DependencyProvider = DefaultDependencyProvider()
        private set

    @JvmStatic
    fun injectDependencyProvider(coreDependencyProvider: DependencyProvider) {
        dependencyProvider = coreDependencyProvider
    }
}
