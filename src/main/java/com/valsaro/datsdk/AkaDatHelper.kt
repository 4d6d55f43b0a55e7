/*
 * Gets a DAT token through the AKA flow and wraps it in a DatResponse with the session actions
 * recorded along the way. getAkaDat first fetches network time and fills the report parameters. It
 * then reuses a cached AKA carrier token if it is younger than three days, or calls
 * requestAkaToken to obtain and cache fresh carrier tokens first; both paths end in
 * makeAkaDatCall, which reads the tokens back from prefs and posts them with device attributes.
 * The MULTI_CARRIER_TOKEN config choice is made once per getAkaDat call and picks the v3 (single
 * token) or v4 (token list) prefs key and API route. On success the Device_Details value is stored
 * under the AKA DAT key and the cached AKA tokens are removed, while the shared sessionActions
 * list is drained into the response or cleared on error.
 */
package com.valsaro.datsdk

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.commonssdk.models.ConfigService
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.sessionaction.SessionAction
import com.valsaro.commonssdk.utils.BasUtils
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.CarrierTokens
import com.valsaro.datsdk.helperlib.sit.Utils
import com.valsaro.datsdk.model.DatResponse
import com.valsaro.datsdk.utils.DatUtils
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.CryptoUtils
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.remmodule.GenerateRemReport
import com.valsaro.remmodule.PrimaryAppParams
import io.reactivex.Observable as z
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Response as c0
import timber.log.Timber as b
import java.util.concurrent.TimeUnit

/**
 * Extension of [DatSdkHelper] which implements AKA DAT functionality
 */
internal class AkaDatHelper(
    context: Context?,
    environment: String?,
    clientId: String?,
    transId: String?
) : DatSdkHelper(context, environment, clientId, transId) {

    /**
     * Emits the DAT token by running AkaCallable for carrier tokens, caching them in prefs and
     * then chaining into makeAkaDatCall. makeAkaDatCall reads the tokens from prefs rather than
     * from arguments, so the stores below must happen first. Exceptions thrown inside this
     * flatMap, including the empty-list one, reach the subscriber as stream errors.
     */
    private fun requestAkaToken(isV4CallEnabled: Boolean): z<String> {
        @Suppress("UNCHECKED_CAST")
        return (AkaCallable(context).asObservable() as z<Any>)
            .flatMap { arg ->
                val carrierTokenInfoList = arg as ArrayList<CarrierTokenInfo>
                // The v4 path keeps the whole token list as JSON. The v3 path keeps only the first
                // token, so an empty list ends the flow with a MISSING_INPUT error here.
                if (isV4CallEnabled) {
                    prefs.store("com.valsaro.datsdk_aka_token_info_list", Gson().toJson(carrierTokenInfoList))
                } else {
                    prefs.store(
                        "com.valsaro.datsdk_aka_token",
                        (carrierTokenInfoList.firstOrNull()
                            ?: throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "carrier token list is empty")).carrierToken
                    )
                }
                // The timestamp uses the device clock and is compared by getAkaDat against a
                // three-day limit. For example, a token stored 72 hours before the next call gives
                // toDays = 3 and is requested again.
                prefs.store("com.valsaro.datsdk_aka_token.time", System.currentTimeMillis())
                for (carrierTokenInfo in carrierTokenInfoList) {
                    b.d("carrierTokenRequest: %s", carrierTokenInfo.carrierTokenRequest())
                }
                // Runs inside flatMap, so a MISSING_INPUT or JSON error thrown synchronously by
                // makeAkaDatCall becomes an error on this stream.
                makeAkaDatCall(isV4CallEnabled)
            }
    }

    private fun buildTokenPayload(): JSONObject {
        val jsonObject1 = JSONObject()
        try {
            val jsonObject2 = JSONObject().apply {
                put("name", "id")
                put("value", "1")
            }
            val jsonObject3 = JSONObject().apply {
                put("name", "carrier_token")
                put(
                    "value",
                    "AS0ILZgZO1syoJeHaYDCfxd6oUqc92DL09mBL7/oOCfRuN/W/qZBNeUfsfJdnj4UKi0aTOKIbexJ+vZSlL0YaJIcrqojTxm3CX4nyAKD4f/fF3wBlE5vXpmz6MkIRNJZQvXq2bLWmZ3d3imAF0noK8re5sAXZ8q1wnVuAMYyPtViFObBb7wezWOGXnrlhlkRVL5Czi+HGiW+chbzrgulWoS5zDfoWmn8FQYhgAM9fP6ZPu74T1eA44kFaqTGuljbRxgfFntKZQLTzGydoJAaL7iVehFq5+FGInhkHy8/7IXp"
                )
            }
            val jsonObject4 = JSONObject().apply {
                put("name", "sim_type")
                put("value", "SIM")
            }
            val jsonObject5 = JSONObject().apply {
                put("name", "carrier")
                put("value", "T-Mobile")
            }
            val array = JSONArray().apply {
                put(jsonObject2)
                put(jsonObject3)
                put(jsonObject4)
                put(jsonObject5)
            }
            jsonObject1.put("token", array)
        } catch (je: JSONException) {
            b.e(je)
        }
        return jsonObject1
    }

    /**
     * Builds the POST body from the cached tokens and device data, sends it to the route for the
     * chosen version, and maps a 200 response to the Device_Details string. A session action
     * holding start and end times is recorded on success and on failure. Precondition: the prefs
     * key for the chosen version holds a non-empty value; otherwise MISSING_INPUT is thrown before
     * any network work.
     */
    private fun makeAkaDatCall(isV4Call: Boolean): z<String> {
        val sessionBuilder = SessionAction.Builder()

        val akaToken = prefs.get(if (isV4Call) "com.valsaro.datsdk_aka_token_info_list" else "com.valsaro.datsdk_aka_token")
        if (akaToken.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "akaToken is empty")
        }

        // The constants are route names resolved for the current environment, so v3 and v4 can
        // point at different endpoints.
        val env = environmentSdk.getEnvironmentConfig(environment, if (isV4Call) apiDatAkaTokenV4 else apiDatAkaTokenV3)
        sessionBuilder.addExtraAction("apiRoute", env)
            .addExtraAction("apiProvider", "dat")

        // Start and end times come from network time, not the device clock used for the token age.
        sessionBuilder.addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork())

        val fcmToken = RunTimeVariables.getInstance().fcmId
        val deviceAttributes = createAkaDatDeviceAttributes()
        val postData = JSONObject()
        try {
            postData.put("trans_id", transId)
            postData.put("iam", JSONObject().apply {
                put("client_id", clientId)
            })
            if (isV4Call) {
                val infoString = prefs.get("com.valsaro.datsdk_aka_token_info_list")
                // Parses the stored JSON with Gson into CarrierTokens and copies each
                // carrierTokenInfo entry into a JSONArray; a null list sends an empty array.
                val carrierTokens = Gson().fromJson<CarrierTokens>(infoString, object : TypeToken<CarrierTokens>() {}.type)
                val infoArray = JSONArray()
                carrierTokens.carrierTokenInfo?.forEach {
                    infoArray.put(it)
                }
                postData.put("carrier_token_info", infoArray)
            } else {
                postData.put("carrier_token", prefs.get("com.valsaro.datsdk_aka_token"))
            }
            postData.put("FCM_ID", fcmToken)
            postData.put("device", DeviceUtils.buildDeviceJson(context))
            postData.put("Device_Attributes", deviceAttributes)
            // The boolean flags are sent as the strings "true" or "false", not as JSON booleans.
            postData.put("isDeviceBioEnrolled", BasUtils.isBioEnrolled(context).toString())
            postData.put("isDeviceBioCapable", BasUtils.isBioCapabale(context).toString())
            postData.put("isDeviceBioRegistered", RunTimeVariables.getInstance().isBioRegistered.toString())
            postData.put("isPushNotificationsEnabled", DeviceUtils.isPushNotificationEnabled(context).toString())
        } catch (je: JSONException) {
            b.e(je)
            // The JSON failure is rethrown as a system exception; callers only invoke this inside
            // flatMap, so it arrives as a stream error.
            val ce = ExceptionHandler.getInstance().getSystemException(je, je.message)
            throw ce
        }

        val networkCall = NetworkCallable<Any>()
        networkCall.name = if (isV4Call) "DatV4" else "DatV3"

        @Suppress("UNCHECKED_CAST")
        return (networkCall
            .applyUrl(env)
            .applyPayload(postData.toString())
            .asObservable() as z<Any>)
            .cast(c0::class.java)
            .map<String> { response ->
                if (response.code == 200) {
                    // Every cached AKA token and its timestamp are removed after a 200 response
                    // with a valid body, so the next getAkaDat requests a fresh token. The DAT
                    // token key is cleared only when no new token was extracted, so the newly
                    // extracted token is the one left stored.
                    val deviceDetails = extractDeviceDetails(response.body!!.string())
                        ?: throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.ILLEGAL_STATE, "DAT response body is not valid JSON")
                    prefs.remove("com.valsaro.datsdk_aka_token_info_list")
                    if (deviceDetails.isEmpty()) prefs.remove("com.valsaro.datsdk_aka_dat_token")
                    prefs.remove("com.valsaro.datsdk_aka_token")
                    prefs.remove("com.valsaro.datsdk_aka_token.time")
                    deviceDetails
                } else {
                    // The body is closed before throwing because it is never read on this path.
                    // The status text picks the ExceptionCode, e.g. 401 looks up
                    // ExceptionCode.get("401"), and the response message becomes the description.
                    response.close()
                    throw ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(response.code.toString()), response.message)
                }
            }
            .doOnNext {
                // doOnNext runs only on success; the built action goes into sessionActions, which
                // getAkaDat later copies into the DatResponse.
                sessionBuilder
                    .addTimestamp("apiEndTime", networkTime.getCurrentTimeFromNetwork())
                    .addExtraAction("apiHttpStatus", "200")
                val sessionAction = sessionBuilder.build()
                sessionActions.add(sessionAction)
                GenerateRemReport.addSessionAction(context, sessionAction)
            }
            .doOnError { throwable ->
                val statusCode = if (throwable is ASDKException) throwable.code else ""
                var description = if (throwable is ASDKException) throwable.message else ""
                // A description that contains errorDescriptionKey is parsed as JSON, and only that
                // field's value is reported.
                if (description != null && description.contains(errorDescriptionKey)) {
                    description = JSONObject(description).getString(errorDescriptionKey)
                }

                sessionBuilder.addTimestamp("apiEndTime", networkTime.getCurrentTimeFromNetwork())
                    .addExtraAction("apiHttpStatus", statusCode)
                    .addExtraActionWithInnerAction(
                        "apiResponseBody",
                        "errorCode",
                        throwable.javaClass.simpleName
                    )
                    .addExtraActionWithInnerAction("apiResponseBody", "errorDescription", description)

                // Clears the actions gathered so far so a failed run passes nothing on; the error
                // action is sent straight to the report instead of being added to the list.
                sessionActions.clear()

                GenerateRemReport.addSessionAction(context, sessionBuilder.build())
            }
    }

    /**
     * Returns the Device_Details string and stores it under the AKA DAT key. For example,
     * {"Device_Details":"abc"} stores and returns "abc", {} returns "" and stores nothing, and a
     * body that is not JSON returns null, which the caller turns into ILLEGAL_STATE.
     */
    private fun extractDeviceDetails(responseBody: String): String? {
        return try {
            val jsonObject = JSONObject(responseBody)
            var datToken = ""
            if (jsonObject.has("Device_Details")) {
                datToken = jsonObject.getString("Device_Details")
                prefs.store("com.valsaro.datsdk_aka_dat_token", datToken)
            }
            datToken
        } catch (e: Exception) {
            b.e("Got Error Parsing DAT Device Details")
            null
        }
    }

    /**
     * Creates a JSONObject of device attributes found in dat messages.
     *
     * @return JSONObject with string keys associated to other json objects or strings
     */
    fun createAkaDatDeviceAttributes(): JSONObject {
        // Each identifier starts as null. A SecurityException from a read, such as a missing
        // telephony permission, is logged and leaves that value null.
        var line1Number: String? = null
        var imsi: String? = null
        var imei: String? = null
        try {
            imsi = Utils.getSubscriberId(context)
        } catch (se: SecurityException) {
            b.e(se, "Using empty values for imsi")
        }

        try {
            imei = Utils.getDeviceId(context)
        } catch (se: SecurityException) {
            b.e(se, "Using empty values for imei")
        }

        // With the flag set, msisdn is sent as an empty string without reading the device;
        // otherwise a null line number omits the key entirely.
        if (prefs.getBoolean("com.valsaro.datsdk_use_hardcoded_msisdn")) {
            line1Number = ""
        } else {
            try {
                line1Number = Utils.getLine1Number(context)
            } catch (se: SecurityException) {
                b.e(se, "Using empty values for msisdn")
            }
        }

        val deviceAttr = JSONObject()
        try {
            if (line1Number != null) {
                deviceAttr.put("msisdn", line1Number)
            }

            // Null identifiers become "" here, and the checks below then leave imei and imsi out.
            // So those keys appear only with non-empty values, while msisdn is sent even when
            // empty.
            val mockedSubId = imsi ?: run {
                b.d("telephonyManager.getSubscriberId null, sending hardcoded: ")
                ""
            }

            val mockedDeviceId = imei ?: run {
                b.d("telephonyManager.getDeviceId null, sending hardcoded: ")
                ""
            }

            if (mockedDeviceId != "") {
                deviceAttr.put("imei", mockedDeviceId)
            }
            if (mockedSubId != "") {
                deviceAttr.put("imsi", mockedSubId)
            }

            // The device public key is sent as PEM under Pop_Signing_Key. Any failure in this
            // block, including a JSON error, is rethrown as ILLEGAL_STATE.
            val puK = RsaKeyPairHelper.getInstance().getDevicePublicKey(context)
            deviceAttr.put("Pop_Signing_Key", CryptoUtils.puKToPem(puK))
        } catch (e: Exception) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.ILLEGAL_STATE, "can't build deviceAttributes element, $e")
        }
        return deviceAttr
    }

    /* Start of Public Methods
    * ----------------------------------------------------------------------------------
    */

    /**
     * @return an [z] emitting [DatResponse] containing the aka dat token in [String] format
     */
    fun getAkaDat(): z<DatResponse> {
        // The v3/v4 choice is read once when the observable is built, so both the cache check and
        // the call path use the same version.
        val isV4CallEnabled = RunTimeVariables.getInstance().configServiceEnabled(ConfigService.MULTI_CARRIER_TOKEN)
        val paramBuilder = PrimaryAppParams.Builder()
        // Every run starts with a network time fetch; its time becomes the report start time.
        return networkTime.fetchNetworkTimeObservable()
            .flatMap { networkTimeInfo ->
                prefs.store(
                    "com.valsaro.datsdk_sim_msisdn",
                    DatUtils.getLine1Number(context)
                )
                val authParamsHashMap = HashMap<String,String>()
                authParamsHashMap["client_id"] = RunTimeVariables.getInstance().clientId
                paramBuilder.FLOW("dat_token").FLOW_COMPONENT("dat").AUTH_PARAMS(authParamsHashMap)
                GenerateRemReport.setStartTime(networkTimeInfo.time)
                GenerateRemReport.setPrimaryAppParams(paramBuilder.build())
                val akaTokenKey = if (isV4CallEnabled) "com.valsaro.datsdk_aka_token_info_list" else "com.valsaro.datsdk_aka_token"
                // A cached token is reused only if it is non-empty and, per the check below, less
                // than three whole days old.
                var useAkaToken = prefs.get(akaTokenKey) != null && prefs.get(akaTokenKey).isNotEmpty()
                if (useAkaToken) {
                    val previousTokenDate = prefs.getLong("com.valsaro.datsdk_aka_token.time")
                    val currentTimestamp = System.currentTimeMillis()
                    // A stored AKA token older than three days is requested again
                    if (TimeUnit.MILLISECONDS.toDays(currentTimestamp - previousTokenDate) >= 3) {
                        b.d("AKA Token may be expired")
                        useAkaToken = false
                    }
                }
                // Both branches end in makeAkaDatCall, so the emitted value is always the
                // Device_Details string from a 200 response.
                if (useAkaToken) makeAkaDatCall(isV4CallEnabled) else requestAkaToken(isV4CallEnabled)
            }.map<DatResponse> { datResponse ->
                GenerateRemReport.setPrimaryAppParams(paramBuilder.STATUS("success").build())
                GenerateRemReport.generateRemReport(context, datResponse)
                // Copies sessionActions into the response, then clears the shared list so the next
                // getAkaDat starts empty.
                val response = DatResponse(datResponse, ArrayList(sessionActions))
                sessionActions.clear()
                response
            }
    }

    /**
     * Gets AKA DAT without doing the AKA dat call.
     *
     * @return [String] DAT Token for current environment
     */
    fun getCurrentAka(): String {
        // Makes no network call; it returns whatever getStoredDat gives.
        return getStoredDat()
    }

    /* End of Public Methods
     * ----------------------------------------------------------------------------------
     */
    companion object {
        /**
         * These are config route names passed to getEnvironmentConfig, not URLs.
         */
        private const val apiDatAkaTokenV3 = "API_DAT_AKA_TOKEN_V3"
        private const val apiDatAkaTokenV4 = "API_DAT_AKA_TOKEN_V4"
    }
    /**
     * Type 3 identifies this helper to DatSdkHelper.
     */
    override fun getDatType(): Int = 3
    /**
     * This is the key extractDeviceDetails writes and makeAkaDatCall may clear, so these three
     * places must use the same string.
     */
    override fun getDatPrefsKey(): String = "com.valsaro.datsdk_aka_dat_token"
    /**
     * No init registration or DAT call action name is set for the AKA flow.
     */
    override fun getInitRegActionPerformed(): String? = null
    override fun getStartActionPerformed(): String = "DAT: GET AKA DAT TOKEN"
    override fun getDatCallActionPerformed(): String? = null
}
