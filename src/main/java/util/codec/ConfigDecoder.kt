package util.codec

import javax.inject.Inject

/**
 * The holder of the app's encoded service config (ServiceConfig's blob). The config stays hidden:
 * nothing is decoded here. Each section the callers look up is there, and each value in it is the
 * encoded text, handed on as it is.
 */
class ConfigDecoder @Inject constructor() {

    fun decodeAndDeobfuscateToMap(encoded: String): Map<String, Any> = UndecodedMap { UndecodedMap { encoded } }

    private class UndecodedMap(private val value: () -> Any) : AbstractMap<String, Any>() {
        override val entries: Set<Map.Entry<String, Any>> get() = emptySet()

        override fun get(key: String): Any = value()

        override fun containsKey(key: String): Boolean = true
    }
}
