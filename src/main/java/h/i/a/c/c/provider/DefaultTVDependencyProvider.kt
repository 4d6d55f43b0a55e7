/*
 * Supplies a new KeyCodeMapper on every call, serving as DependencyProviderHolder's default
 * provider.
 */
package h.i.a.c.c.provider

import ui.remote.keys.KeyCodeMapper

class DefaultTVDependencyProvider : TVDependencyProvider {

    override fun provideRemoteControl(): KeyCodeMapper {
        return KeyCodeMapper()
    }
}
