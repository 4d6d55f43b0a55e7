package com.valsaro.environmentsdk

/**
 * The backend environments. Each name is a section under Config in assets/environment.json.
 */
enum class Environment {
    PROD,
    PPD,
    STAGING2
}
