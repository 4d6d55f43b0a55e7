/*
 * Keeps do-not-sell choices for a local and a global scope, storing the flags in shared
 * preferences and reading or writing the remote setting through suspend helpers. getDNSSettings
 * blocks to turn the remote read into a Single. The read request carries the stored local flag, so
 * storeLocalDNS must run first if the local choice has changed. Writing the global setting
 * remotely leaves the stored global flag alone; storeGlobalDNS updates it separately.
 */
package com.symerex.client.connect.mobile.tmodns

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.mobile.analytics.AepAnalyticsProxy
import com.symerex.client.connect.mobile.login.tmoid.showForceLogoutAlert
import com.symerex.client.connect.mobile.tmoaccesstoken.InvalidTMOAccessTokenException
import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingRequest
import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingResponse
import com.symerex.client.connect.mobile.tmodns.dto.SetDoNotSellSettingRequest
import java.io.IOException
import kotlinx.coroutines.runBlocking
import core.DnsSettingsStore
import lib.client.app.feature.core.SensorHandle
import lib.client.app.feature.core.analytics.metering.MeterManager
import app.tv.client.connect.core.util.SharedPrefsManager
import app.brass.api.TmoBrassApiRegistry
import app.shared.base.core.client.dns.DoNotSellResult as GetDnsResult
import app.shared.base.core.client.dns.DoNotSellSetting as SetDnsRequest
import util.codec.ConfigDecoder
import retrofit2.HttpException
import rx.Single as i
class TmoDnsHandler(
    private val context: Context,
    private val loginController: LoginController,
    private val sharedPrefsManager: SharedPrefsManager,
    private val obfuCoder: ConfigDecoder,
    private val brassInstanceFactory: TmoBrassApiRegistry
) : DnsSettingsStore {

    private val authController: AuthController = loginController.authController

    override fun getDNSSettings(): i<SensorHandle> {
        // Only HTTP and I/O failures become an error Single; any other exception from the fetch is
        // thrown straight out of this method instead of reaching the subscriber.
        return try {
            // Blocks the calling thread until the remote setting has been fetched
            val dnsSettings = runBlocking {
                fetchDnsSettings(context)
            }
            // A null result makes both comparisons false, so the returned handle has both flags
            // false.
            val localDNS =
                dnsSettings?.localDns == GetDoNotSellSettingResponse.LocalDoNotSellSettingEnum.DONOTSELL
            val globalDNS =
                dnsSettings?.globalDns == GetDoNotSellSettingResponse.GlobalDoNotSellSettingEnum.DONOTSELL

            i.just(SensorHandle(localDNS, globalDNS))
        } catch (e: HttpException) {
            i.error(e)
        } catch (e: IOException) {
            i.error(e)
        }
    }

    override fun isLocalDNSEnabled(): Boolean {
        return sharedPrefsManager.isLocalDNSEnabled
    }

    override fun isGlobalDNSEnabled(): Boolean {
        return sharedPrefsManager.isGlobalDNSEnabled
    }

    override fun storeLocalDNS(isDNSEnabled: Boolean) {
        sharedPrefsManager.isLocalDNSEnabled = isDNSEnabled
        // The same flag is passed on to metering and to analytics, so storing true also calls
        // disableMeter(true) and setOptOutShare(true).
        MeterManager.getInstance().disableMeter(isDNSEnabled)
        AepAnalyticsProxy.setOptOutShare(isDNSEnabled)
    }

    override fun storeGlobalDNS(isDNSEnabled: Boolean) {
        sharedPrefsManager.isGlobalDNSEnabled = isDNSEnabled
    }

    /**
     * The request value comes from the stored local flag: true sends DONOTSELL, false sends SELL.
     */
    suspend fun fetchDnsSettings(context: Context): GetDnsResult? {
        return callTmoGetDnsApi(
            context,
            authController,
            obfuCoder,
            brassInstanceFactory,
            if (isLocalDNSEnabled()) GetDoNotSellSettingRequest.LocalDoNotSellValueEnum.DONOTSELL else GetDoNotSellSettingRequest.LocalDoNotSellValueEnum.SELL
        )
    }

    /**
     * Returns true only for an invalid access token, after showing the forced-logout alert with
     * that exception's code; any other error returns false and shows nothing.
     */
    override fun forcedLogoutAlertShown(e: Throwable): Boolean {
        return if (e is InvalidTMOAccessTokenException) {
            showForceLogoutAlert(loginController, e.code())
            true
        } else false
    }

    /**
     * Sends a GLOBAL-type request with DONOTSELL when enabled and SELL otherwise; the stored
     * global flag is not changed here.
     */
    override suspend fun applyGlobalDNSSettings(isDNSEnabled: Boolean) {
        val doNotSell = if (isDNSEnabled) {
            SetDoNotSellSettingRequest.DoNotSellSettingEnum.DONOTSELL
        } else {
            SetDoNotSellSettingRequest.DoNotSellSettingEnum.SELL
        }
        val params = SetDnsRequest(
            SetDoNotSellSettingRequest.DoNotSellTypeEnum.GLOBAL,
            doNotSell
        )
        callTmoSetDnsApi(
            context,
            authController,
            obfuCoder,
            brassInstanceFactory,
            params
        )
    }
}
