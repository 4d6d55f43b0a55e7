/*
 * Static helpers that read telephony identifiers (IMEI, IMSI, line number) behind a
 * READ_PHONE_STATE check, derive a hashed, dashed device ID returned as Base64, and build EAP-AKA
 * identities from an IMSI with a realm built by EapAkaUtil. They also supply random ids, a
 * process-wide counter, package names and stack-trace text. The only state shared between calls is
 * uidCounter; every other method works from its arguments and system services alone.
 */
package com.valsaro.datsdk.helperlib.sit;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaUtil;
import com.valsaro.datsdk.utils.DatUtils;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class Utils {

	private static final int GENERATE_ID_RADIX = 32;
	/**
	 * 256 random bits printed in base 32 give at most 52 digits, fewer when the leading bits are
	 * zero.
	 */
	private static final int GENERATE_ID_NO_BITS = 2 * 128;
	/**
	 * Appended as the int 0, so every EAP identity starts with the character "0".
	 */
	private static final int EAP_AKA_PREFIX = 0;

	/**
	 * Starts at 0, so the first getNewInternalUId call returns 1.
	 */
	private static AtomicInteger uidCounter = new AtomicInteger();

	/**
	 * Converts a JSON string to a map.
	 *
	 * @param json the json
	 * @return the HashMap
	 */
	public static  HashMap<String, String> convertJsonStringToHashMap(String json) {
		Gson gson = new Gson();
		// The raw HashMap class carries no type arguments, so Gson fills the map using its own
		// default types for each JSON value; Gson returns null for null or empty input.
		return gson.fromJson(json, new HashMap<String, String>().getClass());
	}

	/**
	 * Generates a random id using a {@link SecureRandom};
	 *
	 * @return A "random" id
	 */
	public static String generateNewRandomId() {
		SecureRandom random = new SecureRandom();
		// The BigInteger is never negative, so the string has no sign.
		return new BigInteger(GENERATE_ID_NO_BITS, random).toString(GENERATE_ID_RADIX);
	}

	public static String generateUUID() {

		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}

	/**
	 * Gets device id.
	 *
	 * @param ctx the ctx
	 * @return the device id
	 */
	public static String getDeviceId(Context ctx) {

		String deviceId = "";

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The permission is checked for this app's package; without it the method returns "".
		if (ctx.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				deviceId = telephonyManager.getImei();
			} else {
				deviceId = telephonyManager.getDeviceId();
			}
		}

		return deviceId != null ? deviceId : "";
	}

	public static String getDeviceIdEncrypted(Context ctx) {

		String strDeviceId = "", strSubscriberId = "", strAndroidId = "";

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		// IMSI and IMEI are read only when DatUtils.isBelowQOrAppPreInstalled also holds;
		// otherwise the placeholders below are used.
		if ((ctx.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) && DatUtils.isBelowQOrAppPreInstalled(ctx)) {

			strSubscriberId = telephonyManager.getSubscriberId();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				strDeviceId = telephonyManager.getImei();
			} else {
				strDeviceId = telephonyManager.getDeviceId();
			}
		}

		strAndroidId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Placeholders make sure hashCode is never called on null or empty values.
		if (strDeviceId == null || strDeviceId.isEmpty())
			strDeviceId = "imei_String";
		if (strSubscriberId == null || strSubscriberId.isEmpty())
			strSubscriberId = "imsi_String";
		if (strAndroidId == null || strAndroidId.isEmpty())
			strAndroidId = "androidID_String";

		Timber.d("IMSI, IMEI and AndroidID read");

		// Joins three int hash codes; negative ones keep their "-" sign, for example 12345, -678
		// and 90 give "12345-67890".
		String combinedID = strDeviceId.hashCode() + ""
				+ strSubscriberId.hashCode() + "" + strAndroidId.hashCode();

		String computedDeviceId;
		// A result of at least 14 characters is cut into 8 and 6; "1234567890123456" becomes
		// "12345678-901234-0".
		if (combinedID.length() >= 14) {
			computedDeviceId = combinedID.substring(0, 8) + "-"
					+ combinedID.substring(8, 14) + "-0";
		} else {
			// A short hash string such as the 11-character example falls back to the raw joined
			// identifiers.
			combinedID = "" + strDeviceId + strSubscriberId + strAndroidId;
			computedDeviceId = combinedID.substring(0, 8) + "-"
					+ combinedID.substring(8, 14) + "-0";
		}

		Timber.d("Computed dashed device ID: " + computedDeviceId);

		String deviceId = "urn:gsma:imei:" + computedDeviceId;
		Timber.d("device id = \"" + deviceId + "\"");

		// getBytes uses the platform default charset, and trim drops the line break that
		// Base64.DEFAULT adds.
		return Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT).trim();
	}

	@RequiresApi(api = 22)
	private static String getSubscriberIdForSlot(Context ctx, int slot) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String subId = "";
		// Any failure, such as a null SubscriptionInfo for an empty slot, is logged and leaves the
		// result "".
		if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
			// Permission available
			try {
				SubscriptionManager sm = (SubscriptionManager) ctx
						.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
				SubscriptionInfo si = sm
						.getActiveSubscriptionInfoForSimSlotIndex(slot);
				telephonyManager = telephonyManager.createForSubscriptionId(si
						.getSubscriptionId());
				subId = telephonyManager.getSubscriberId();
			} catch (Exception e) {
				Timber.e(e);
			}
		}
		return subId;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public static String getImsiEap(String imsi) {
		StringBuilder imsiEap = new StringBuilder();

		imsiEap.append(EAP_AKA_PREFIX).append(imsi).append("@")
				.append(EapAkaUtil.getNaiRealm(imsi));

		Timber.d("imsiEap: " + imsiEap);

		return imsiEap.toString();
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getImsiEap(Context ctx) {
		// Reads the IMSI itself, which is "" without permission.
		String imsi = getSubscriberId(ctx);
		StringBuilder imsiEap = new StringBuilder();

		imsiEap.append(EAP_AKA_PREFIX).append(imsi).append("@")
				.append(EapAkaUtil.getNaiRealm(imsi));

		Timber.d("imsiEap: " + imsiEap);

		return imsiEap.toString();
	}

	public static String getLine1Number(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String line1Number = "";

		// Returns "" without permission, otherwise whatever TelephonyManager gives, which may be
		// null.
		if (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			line1Number = telephonyManager.getLine1Number();

			Timber.d("Line1Number read");
		}

		return line1Number;
	}

	public static int getNewInternalUId(){
		// The atomic increment keeps ids distinct across threads within one process until the int
		// wraps.
		return uidCounter.incrementAndGet();
	}

	public static String getPackageName(Context context){
		String packageName = null;
		try{
			// Failures are logged and the method returns null.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			packageName = pInfo.packageName;

		}catch(Exception e){
			Timber.d(e,"Exception: ");
		}
		Timber.d("packageName: " + packageName);
		return packageName;
	}

	/**
	 * Gets package name from remote.
	 *
	 * @param context the context
	 * @return the package name from remote
	 */
	public static String getPackageNameFromRemote(Context context){
		String packageName = null;
		PackageManager pm = context.getPackageManager();
		// Inside a binder call this is the caller's uid; outside one it is this process's own uid.
		int callingApplicationUID = android.os.Binder.getCallingUid();
		packageName = pm.getNameForUid(callingApplicationUID);
		Timber.d("packageName: " + packageName);
		return packageName;
	}

	/**
	 * Gets subscriber id.
	 *
	 * @param context the context
	 * @return the subscriber id
	 */
	public static String getSubscriberId(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String telephonyManagerResponse = "";

		if (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			// TelephonyManager may return null here, and that null is passed to the caller.
			telephonyManagerResponse = telephonyManager.getSubscriberId();

			Timber.d("IMSI read");
		}

		return telephonyManagerResponse;
	}

	/**
	 *
	 * @param e
	 * 		an exception
	 *
	 * @return a string representing the exeception stack trace
	 */
	public static String stackTraceToString(Exception e){
		StringWriter errors = new StringWriter();
		// Autoflush makes sure the whole trace is in the StringWriter before it is read.
		e.printStackTrace(new PrintWriter(errors, true));
		return errors.getBuffer().toString();
	}
}
