package com.symerex.client.vending

/**
 * The app's purchases. Only its single instance is reached so far.
 */
class VendingManager private constructor() {
    companion object {
        private val instance = VendingManager()

        @JvmStatic
        fun getInstance(): VendingManager = instance
    }
}
