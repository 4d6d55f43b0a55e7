/*
 * Declares the contract for looking up a configuration value by environment and path key.
 */
package com.valsaro.environmentsdk

import com.valsaro.exceptionhandlersdk.exception.ASDKException

interface EnvironmentSdkAgent {
    @Throws(ASDKException::class)
    open fun getEnvironmentConfig(environment: String?, pathKey: String): String
}
