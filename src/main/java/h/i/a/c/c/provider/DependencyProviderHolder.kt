package h.i.a.c.c.provider

object DependencyProviderHolder {

    /**
     * Return the implemented dependency provider reference
     */
    @JvmStatic
    var dependencyProvider: TVDependencyProvider = DefaultTVDependencyProvider()
        /**
         * Only injectDependencyProvider can replace it. Without injection the default provider
         * stays in use.
         */
        private set

    /**
     * Used by the application to inject the dependency provider
     * @param TVDependencyProvider [TVDependencyProvider] which holds references to the implemented dependencies
     */
    @JvmStatic
    fun injectDependencyProvider(TVDependencyProvider: TVDependencyProvider) {
        dependencyProvider = TVDependencyProvider
    }
}
