/*
 * Wraps a lateinit value that may be set at construction; reading value before it is assigned
 * throws.
 */
package app.util.delay

class LateInitValue<T : Any>(initValue: T? = null) {

    lateinit var value: T

    init {
        if (initValue != null) {
            value = initValue
        }
    }

    val notInitialized: Boolean
        get() = !isInitialized

    val isInitialized: Boolean
        get() = this::value.isInitialized
}
