package h.i.a.c.c.provider

import ui.remote.keys.BaseKeyCodeMapper

/**
 * Callers get the active implementation through DependencyProviderHolder.
 */
interface TVDependencyProvider {

    /**
     * Function to return the implemented  [ui.remote.keys.BaseKeyCodeMapper] implementation
     */
    fun provideRemoteControl(): BaseKeyCodeMapper
}
