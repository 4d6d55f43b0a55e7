/*
 * Obtains a carrier token for the first collected subscription by running a two-round EAP-AKA
 * exchange between a server and the SIM. collectCarrierTokenInfos reads per-subscription details
 * from the telephony services. call then sends an identity request built from the first entry's
 * IMSI, answers the returned AKA challenge through IccCommunicator on that entry's slot, and posts
 * the EAP response to get the token. Any exception during the exchange is logged, the list is
 * returned without a token, and the connection is released whatever the outcome.
 */
package com.valsaro.datsdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.UiccCardInfo
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.Utils
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaRequest
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaResponse
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.HttpSocketHandler
import com.valsaro.datsdk.helperlib.sit.http.MultiRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.icc.IccCommunicator
import com.valsaro.datsdk.helperlib.sit.icc.IccUtil
import com.valsaro.datsdk.helperlib.sit.mobileconnhelper.Connection
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.networkhandler.operations.NetworkCallable
import androidx.core.content.ContextCompat as d_2
import timber.log.Timber as b
/**
 * Runs as a NetworkCallable through call(). appContext supplies the telephony services, the device
 * id, and the ICC access used during authentication.
 */
class AkaCallable(private val appContext: Context) :
    NetworkCallable<ArrayList<CarrierTokenInfo>>() {
    /**
     * Returns an empty list below API 22 or when READ_PHONE_STATE is not granted. The permission
     * is checked on the passed context, but the services come from appContext; call passes
     * appContext, so the two match.
     */
    private fun collectCarrierTokenInfos(context: Context): ArrayList<CarrierTokenInfo> {
        val carrierTokenInfos = ArrayList<CarrierTokenInfo>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return carrierTokenInfos
        }
        if (d_2.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            val tm = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val subscriptionManager =
                appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
                        as SubscriptionManager
            //if API lvl >= 29 then collect info related to eSIM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var uiccInfo: UiccCardInfo?
                val uiccInfos = tm.uiccCardsInfo
                // A null active-subscription list becomes empty, so the loop adds nothing and the
                // result stays empty.
                for (subscriptionInfo in subscriptionManager.activeSubscriptionInfoList.orEmpty()) {
                    val telMgrForSubId: TelephonyManager =
                        tm.createForSubscriptionId(subscriptionInfo.subscriptionId)
                    // Subscriptions without carrier privileges are skipped silently, so the list
                    // can be empty even when SIMs are present.
                    if (telMgrForSubId.hasCarrierPrivileges()) {
                        val carrierTokenInfo = CarrierTokenInfo(telMgrForSubId.subscriberId)
                        val uiccInfosForSlotIdx: ArrayList<UiccCardInfo> = ArrayList()
                        for (uii in uiccInfos) {
                            if (uii.cardId == subscriptionInfo.cardId) {
                                uiccInfosForSlotIdx.add(uii)
                            }
                        }
                        // The first card whose card id matches the subscription decides whether
                        // it is reported as eSIM or SIM; with no match it is reported as SIM.
                        uiccInfo = uiccInfosForSlotIdx.firstOrNull()
                        b.i("uiccInfo : $uiccInfo")
                        // For example, if the subscription's cardId is 2 and the cards are {id 1,
                        // not eUICC} and {id 2, eUICC}, only the second matches, so simType is
                        // "eSIM".
                        carrierTokenInfo.simType = if (uiccInfo?.isEuicc == true) "eSIM" else "SIM"
                        carrierTokenInfo.slotIndex = subscriptionInfo.simSlotIndex
                        carrierTokenInfo.carrierName = subscriptionInfo.carrierName.toString()
                        carrierTokenInfos.add(carrierTokenInfo)
                    }
                }
            } else {
                // Below API 29 there is no carrier-privilege check. A single entry is built from
                // the default TelephonyManager, and simType and slotIndex are not set.
                carrierTokenInfos.add(CarrierTokenInfo(tm.subscriberId).apply {
                    carrierName = tm.networkOperatorName
                })
            }
        }
        b.d("carrierTokenInfos : $carrierTokenInfos")
        return carrierTokenInfos
    }

    /**
     * Returns the collected list. Only entry 0 ever receives carrierToken, and only when every
     * check in both rounds passes.
     */
    override fun call(): ArrayList<CarrierTokenInfo> {
        val carrierTokenInfoList = collectCarrierTokenInfos(appContext)
        // If execution continues after handleCustomException, the empty list makes the [0] access
        // below throw inside the try. The catch logs it, and the empty list is returned.
        if (carrierTokenInfoList.isNullOrEmpty()) {
            b.e("Device does not have carrier privileges")
            ExceptionHandler.getInstance().handleCustomException(
                ExceptionCode.NO_CARRIER_PRIVILEGES,
                ExceptionCode.NO_CARRIER_PRIVILEGES.error_description
            )
        }
        val deviceIdEncrypted = DeviceUtils.getDeviceIdEncrypted(appContext)
        var iccCommunicator: IccCommunicator
        var imsi: String
        var eapAkaIdentity: String
        var connection: Connection? = null
        try {
            // Only the first entry is authenticated; its IMSI gives the EAP identity used in both
            // requests and in key derivation.
            imsi = carrierTokenInfoList[0].imsi
            eapAkaIdentity = Utils.getImsiEap(imsi)
            val environment = RunTimeVariables.getInstance().environment
            val environmentInfo =
                EnvironmentSdkImpl.getEnvironmentConfig(environment, "SitSes")
            connection = Connection(environmentInfo)
            val url = connection.url
            val handler = HttpSocketHandler(url)
            // The null third argument marks the first round: no challenge response exists yet.
            val request = AkaTokenRequestWith3GppAuth(
                deviceIdEncrypted,
                eapAkaIdentity,
                null
            )
            // Saved so that the second request can carry the first round's message id.
            val messageId = request.messageId
            val keepAlive = true
            // Keep-alive is on for the first post and is switched off before the second one.
            handler.setKeepAlive(keepAlive)
            val response = handler.postRequest(request, AkaTokenResponseWith3GppAuth::class.java)
            // The first reply must say the device is being challenged for AKA and must match the
            // request; otherwise nothing is sent to the SIM.
            if (!response.isUeChallengedForAka) {
                val reason = "Failed to get a successful response from the server."
                b.d(reason)
                throw ExceptionHandler.getInstance().getCustomException(null, reason)
            }
            if (!response.matchesRequest(request)) {
                throw ExceptionHandler.getInstance().getCustomException(null, "wrong message id")
            }
            var iccResponse: String? = null
            val challenge = response.x3GppAuthenticationResponse.akaChallenge
            // A null challenge, an unparseable packet, a null ICC result, or a failed result that
            // is not a sync failure all leave iccResponse null, which ends in "Aka failure" below.
            if (challenge != null) {
                iccCommunicator = IccCommunicator(appContext, carrierTokenInfoList[0].slotIndex)
                if (!iccCommunicator.canUseApdu()) {
                    throw ExceptionHandler.getInstance().getCustomException(null, "Icc failure")
                }
                val eapAkaRequest = EapAkaRequest.parseEapAkaPacket(challenge)
                if (eapAkaRequest != null) {
                    val iccResult = try {
                        // On API 24 and above the newer authentication call is used. On API 23 and
                        // below the challenge goes to the "ISIM" application through
                        // performAkaAuthentication.
                        if (Build.VERSION.SDK_INT > 23) {
                            iccCommunicator.performAkaAuthenticationNew(eapAkaRequest.akaChallenge)
                        } else {
                            iccCommunicator.performAkaAuthentication(eapAkaRequest.akaChallenge, "ISIM")
                        }
                    } catch (e: SecurityException) {
                        throw ExceptionHandler.getInstance().getSystemException(e, e.message)
                    }
                    if (iccResult != null) {
                        if (iccResult.isSuccessful) {
                            // The buffers are passed to eapDeriveKeys together with the master key
                            // from identity, IK and CK. k_aut is then used both to check the
                            // server's MAC and to create the device's MAC.
                            val k_encr = ByteArray(16)
                            val k_aut = ByteArray(16)
                            val msk = ByteArray(64)
                            val emsk = ByteArray(64)
                            val key =
                                EapAkaCommon.eapAkaDeriveMk(eapAkaIdentity.toByteArray(), iccResult.ik, iccResult.ck)
                            EapAkaCommon.eapDeriveKeys(key, k_encr, k_aut, msk, emsk)
                            // The server's MAC over the challenge is checked before any response
                            // is built, so a mismatch stops the exchange before a response leaves
                            // the device.
                            val serverMacIsValid =
                                EapAkaCommon.eapVerifyMac(k_aut, challenge.toByteArray(), eapAkaRequest.mac.toByteArray())
                            b.d("isServerMacValid: $serverMacIsValid")
                            if (!serverMacIsValid) {
                                throw ExceptionHandler.getInstance()
                                    .getCustomException(null, "Aka failure")
                            }
                            val mac =
                                EapAkaCommon.eapCreateMac(k_aut, iccResult.res, eapAkaRequest.identifier)
                            b.d("MAC (hex): " + IccUtil.bytesToHexString(mac))
                            b.d("Creating the EAP response...")
                            iccResponse =
                                EapAkaResponse.createEapAkaResponse(iccResult.res, mac, eapAkaRequest.identifier)
                        } else if (iccResult.isSyncFailure) {
                            throw ExceptionHandler.getInstance()
                                .getCustomException(null, "Aka retry")
                        }
                    }
                }
            }
            b.d("iccChallengeResponse: $iccResponse")
            if (iccResponse == null) {
                throw ExceptionHandler.getInstance().getCustomException(null, "Aka failure")
            }
            // The second round carries the EAP response and reuses the first round's messageId.
            // The log line below shows both ids for comparison.
            val request2: MultiRequestWith3GppAuth = AkaTokenRequestWith3GppAuth(
                deviceIdEncrypted,
                eapAkaIdentity,
                iccResponse,
                messageId
            )
            b.d("prev messageId: $messageId current messageId: ${request2.x3GppAuthenticationRequest.messageId}")
            handler.setKeepAlive(false)
            val response2 = handler.postRequest(request2, AkaTokenResponseWith3GppAuth::class.java)
            // The second reply must contain a valid token and match request2; otherwise nothing is
            // written to the list.
            if (!response2.hasValidAkaToken()) {
                val reason = "Failed to get a successful response from the server."
                b.d(reason)
                throw ExceptionHandler.getInstance().getCustomException(null, reason)
            }
            if (!response2.matchesRequest(request2)) {
                throw ExceptionHandler.getInstance().getCustomException(null, null)
            }
            val appToken = response2.x3GppAuthenticationResponse.appToken
            // This is the only place a token is set, and only on entry 0.
            carrierTokenInfoList[0].carrierToken = appToken
        } catch (e: Exception) {
            b.e(e)
        } finally {
            // connection is null only when the failure happened before it was created; otherwise
            // it is always released.
            connection?.release()
        }

        b.i("carrierTokenInfoList : $carrierTokenInfoList")
        return carrierTokenInfoList
    }
}
