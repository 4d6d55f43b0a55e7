/*
 * Exposes a binder interface that gives a calling package an access token, a JSON context payload
 * and a device model id. Each incoming transaction goes through onTransact first. It checks that
 * the calling uid maps to a fixed package name and that the package's signing certificate bytes
 * match one of two stored signatures. Only then does the stub dispatch to the getters. All
 * collaborators come from AppManager's dependency provider when the object is built, so that
 * provider must be ready before construction.
 */
package app.assistant

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import core.BuildInfo
import core.HostProperties
import app.tv.client.connect.core.util.SharedPrefsManager
import app.core.config.dictionary.ClientDictionary
import app.core.injection.DependencyProvider2
import com.symerex.client.connect.core.log.AppLogs
import app.util.delay.DateTimeUtil
import assistant.operator.api.OperatorAssistantInterface
import com.google.gson.Gson
import com.valsaro.TVision.R
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.vending.VendingManager

class OperatorAssistantService(private val context: Context) : OperatorAssistantInterface.Stub() {

    private val dependencyProvider: DependencyProvider2 = AppManager.getDependencyProvider()
    private val vendingManager = VendingManager.getInstance()
    private val authController: AuthController = dependencyProvider.provideAuthController()
    private val sharedPrefsManager: SharedPrefsManager = dependencyProvider.provideSharedPrefsManager()
    private val host: HostProperties = dependencyProvider.provideHostProperties()
    private val buildInfo: BuildInfo = dependencyProvider.provideBuildInfo()
    private val dictionary: ClientDictionary = dependencyProvider.provideClientDictionary()
    private val gson = Gson()

    @SuppressLint("NewApi")
    private fun hasKatnissSignature(packageInfo: PackageInfo): Boolean {
        // Returns true at the first signer whose raw bytes equal the release or debug signature.
        // contentEquals is needed because array equals compares identity, not bytes.
        val signatures: Array<Signature> = packageInfo.signingInfo.apkContentsSigners
        for (signature in signatures) {
            val unboxedSignature = signature.toByteArray()
            if (unboxedSignature.contentEquals(KatnissSignatures.KATNISS_RELEASE_SIGNATURE)
                || unboxedSignature.contentEquals(KatnissSignatures.KATNISS_DEBUG_SIGNATURE)) {
                return true
            }
        }
        return false
    }

    private fun isCallerKatniss(): Boolean {
        val packageManager = dependencyProvider.provideContext().packageManager
        // Binder.getCallingUid only identifies the remote caller while a binder call is in
        // progress, so this must run inside onTransact. A null name compares unequal and yields
        // false.
        val packageName: String? = packageManager.getNameForUid(Binder.getCallingUid())
        return packageName == "com.google.android.katniss"
    }


    @SuppressLint("InlinedApi")
    private fun validateCallerSignature(): Boolean {
        val packageManager = dependencyProvider.provideContext().packageManager
        try {
            val packageName: String? = packageManager.getNameForUid(Binder.getCallingUid())
            // If the uid has no package name, this block is skipped and the method falls through
            // to the failure log and returns false.
            packageName?.let {
                val packageInfo: PackageInfo =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)

                if (hasKatnissSignature(packageInfo)) {
                    AppLogs.getLog().i(TAG, "valid katniss signature!")
                    return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogs.getLog().e(TAG, e.toString())
        }

        AppLogs.getLog().e(TAG, "Could not validate katniss signature!")
        return false
    }

    // The caller must be the Katniss package and carry its signature
    private fun isCallerVerified(): Boolean {
        // Short-circuits, so the signature lookup runs only when the package name already matches.
        return isCallerKatniss() && validateCallerSignature()
    }


    override fun getAccessToken(): String {
        // Refreshes through authController on every call. The result is an empty string, never
        // null, when the token is expired or invalid or any link in the response chain is null.
        val refreshResult = authController.refreshAccessToken()
        var accessToken = ""
        if (refreshResult.hasUnexpiredAndValidToken) {
            accessToken = refreshResult.authInfo?.authTokenResponse?.accessToken ?: ""
        }
        AppLogs.getLog().d(TAG, "passing accessToken back to Google Assistant")
        return accessToken
    }

    override fun getCustomContext(): String {
        // Takes the first local profile flagged active. With no profiles or no active one,
        // userRegions and profileId become empty strings.
        val activeProfile = sharedPrefsManager.localProfiles?.local_profiles?.find { it.is_active_profile }
        val offerIds = vendingManager.purchasedOrInTrialOfferIds
        val carrier = host.getCarrier()
        val product = host.getProduct()
        val version = host.getVersion()
        val userRegions = activeProfile?.user_regions ?: ""
        val profileId = activeProfile?.profile_id ?: ""
        // reduce throws on an empty list, hence the guard. For example, ids [a, b, c] join to
        // "a,b,c".
        val offers = if (offerIds.isEmpty()) "" else offerIds.reduce { offer1, offer2 ->  "$offer1,$offer2" }
        val currentTimezoneOffset = DateTimeUtil.getCurrentTimeZoneOffsetFromGMT()
        val packageName = context.packageName
        val appName = dictionary.getString(R.string.app_name)

        val customContextPayload = CustomContextPayload(carrier, product, version, userRegions, profileId, offers, currentTimezoneOffset, packageName, appName)
        val jsonString = gson.toJson(customContextPayload)
        AppLogs.getLog().i(TAG, "passing custom context to Google Assistant: $jsonString")
        return jsonString
    }

    override fun getDeviceModelId(): String {
        // For example, model X and device y give "mobi_X_y".
        val deviceModel = "mobi_${buildInfo.model}_${buildInfo.device}"
        AppLogs.getLog().i(TAG, "passing model id back to Google Assistant: $deviceModel")
        return deviceModel
    }

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Runs before super dispatches, so every method of the interface is gated. A failed check
        // throws RemoteException back to the caller instead of returning false.
        if (!isCallerVerified()) {
            AppLogs.getLog().e(TAG, "could not verify was called from Katniss" )
            throw RemoteException()
        }
        return super.onTransact(code, data, reply, flags)
    }

    companion object {
        const val TAG = "MobiOperatorGoogleAssistantService"
    }
}
