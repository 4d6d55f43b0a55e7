/*
 * Resolves per-environment configuration values and caches them in an EnvironmentPref store.
 * getEnvironmentConfig builds a prefixed key from the environment and path key. On a miss it calls
 * loadEnvironmentConfigurations, which reads the asset JSON, takes Config.<environment> and writes
 * every entry under the same key scheme; the value is then read back from the store. Because the
 * store is shared object state, a key written by one load serves later lookups without re-reading
 * the file.
 */
package com.valsaro.environmentsdk

import com.google.gson.Gson
import com.valsaro.environmentsdk.utils.EnvironmentPref
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

import java.io.IOException
import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

object EnvironmentSdkImpl : EnvironmentSdkAgent{
    private const val ppdSites: String = "https://stg1.ent.pc."
    private const val prodSites: String = "https://eas3.msg."
    private const val PREFERENCE_SUFFIX = "ASDK_ENVIRONEMNT"
    /**
     * Created once, on first access of this object, from whatever AsdkContextProvider.context
     * holds at that moment.
     */
    private var mPref: EnvironmentPref? = EnvironmentPref(AsdkContextProvider.context)

    @Throws(ASDKException::class)
    override fun getEnvironmentConfig(environment:String?,pathKey: String): String {
        if (environment == null) {
            return throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT,"Given Input value is Null")
        }else{
            try {
                // Stored keys have the form ASDK_ENVIRONEMNT_<environment>_<pathKey>
                val getValue = PREFERENCE_SUFFIX + "_" + environment + "_" + pathKey
                // For environment "dev" and pathKey "baseUrl" the key is
                // ASDK_ENVIRONEMNT_dev_baseUrl, and the file is read only when that key is absent.
                if(!mPref!!.contains(getValue)){
                    loadEnvironmentConfigurations(environment)
                }
                // A null from getString fails the !! here, and the catch below reports it as
                // NULL_VALUE.
                return mPref!!.getString(getValue)!!
            } catch ( e: Exception) {
                // Catches everything, including the IO or PARSE ASDKException from loading, and
                // rethrows it as NULL_VALUE.
                return throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.message)
            }
        }

    }

    @Throws(ASDKException::class)
    fun loadEnvironmentConfigurations(environment: String, fileName: String = "environment.json") {
        try {
            val jsonString = AsdkContextProvider.context!!.assets.open(fileName)
                .bufferedReader().use { it.readText() }
            val jsonParsed = JSONObject(jsonString)
            // A missing "Config" or environment object throws JSONException, which is reported as
            // PARSE.
            val json = jsonParsed.getJSONObject("Config").getJSONObject(environment)
            // With Object values Gson yields numbers as Double, so 3 in the file is stored as
            // "3.0".
            val map: HashMap<String, Any> = Gson().fromJson(json.toString(), HashMap::class.java as Type)
            for ((keys,value) in map) {
                val environmentKey = PREFERENCE_SUFFIX + "_" + environment + "_" + keys
                // Entries are only added or overwritten here; nothing is removed.
                mPref!!.setString(environmentKey, value.toString())
            }
        } catch (ex: IOException) {
            return throw ExceptionHandler.getInstance().getIOException(ex, ex.message)
        } catch (e: JSONException) {
            return throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.message)
        }catch (e: NullPointerException) {
            // Raised, for example, when AsdkContextProvider.context is null.
            return throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, e.message)
        }

    }


}
