/*
 * Static helpers for DAT tokens and the device's telephony state. The token helpers parse a DAT as
 * a JWT and read its exp claim and its network claims. From these they derive the expiry, the
 * remaining lifetime, and a numeric type that picks the storage key in storeDatTokenByType. The
 * telephony helpers read SIM, carrier, mobile-data and connectivity state, and they read
 * identifiers such as IMEI, IMSI and line number only when READ_PHONE_STATE is granted. Both
 * expiry checks take the current time from NetworkTime.
 */
package com.valsaro.datsdk.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.popsigning.CryptoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DatUtils {

    /**
     * Keys inside the payload's network object, plus the audience claim. getDatType treats a value
     * equal to UNKNOWN_VALUE the same as a missing one.
     */
    private static final String IMSI_KEY = "imsi";

    private static final String IMEI_KEY = "imei";

    private static final String MSISDN_KEY = "msisdn";

    private static final String NETWORK_KEY = "network";

    private static final String AUD_KEY = "aud";

    private static final String UNKNOWN_VALUE = "UNKNOWN";

    public static final String APP_VERSION="app_version";

    public static final String DEVICE_ID="device_id";

    public static final String MODEL="model";

    public static final String OS="os";

    public static final String OS_VERSION="os_version";

    public static final String SDK_VERSION="sdk_version";

    private static Date convertToGmt(Date srcDate) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(srcDate);

        // Get the GMT time zone
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        curCal.setTimeZone(timeZone);
        return curCal.getTime();
    }

    /**
     * Reads the operator name from TelephonyManager; the carrier check below compares it ignoring
     * case.
     */
    private static String getOperatorName(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * True only when the active-network check and the mobile-connection check both pass. The
     * second check is skipped when the first is false.
     */
    public static boolean canGetEnrichedDat(Context context) {
        boolean canGetEnrichedDat = getActiveTMobileNetwork(context) && checkMobileNetworkStatus(context);
        return canGetEnrichedDat;
    }

    public static boolean checkMobileNetworkStatus(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Asks for the mobile network type only, so a device online over Wi-Fi with its mobile
        // connection down returns false.
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites with empty strings the three keys that storeDatTokenByType uses. All three stores
     * share one try, so an ASDKException from an earlier store skips the later ones and is only
     * logged.
     */
    public static void clearAllDats(Context context) {

        try {
            storeDatToken("com.valsaro.datsdk_dat_token", "", context);
            storeDatToken("com.valsaro.datsdk_aka_dat_token", "", context);
            storeDatToken("com.valsaro.datsdk_EnrichedToken", "", context);

        } catch (ASDKException e) {

            Timber.e(e);
        }
    }

    public static boolean getActiveTMobileNetwork(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs a ready SIM, the expected carrier name, and the global mobile_data setting equal
        // to 1. When that setting is absent, the default of 1 lets the check pass.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && isCarrierTMobile(context)
                && Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;

    }

    /**
     * Passes an ASDKException through unchanged. Any other throwable becomes a new ASDKException
     * carrying the unknown-error code and the original message.
     */
    public static ASDKException getASDKExceptionFromThrowable(final Throwable e) {
        if (e instanceof ASDKException)
            return (ASDKException) e;
        else
            return new ASDKException(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, e.getMessage());
    }

    /**
     * Returns the seconds from network time until the token's exp: positive while the token is
     * valid, negative once it has passed. It returns 0 when there is no expiry (null or empty
     * token) or when network time is not above 0. For example, an exp 5400 s after network time
     * gives 5400 and logs TTL 1:30:00.
     */
    public static long getDATTimeDifference(final String datToken) throws ASDKException {
        final NetworkTime networkTime = NetworkTime.getInstance(AsdkContextProvider.context);
        long realtime = networkTime.getCurrentTimeFromNetwork();
        Date expiry = getExpiry(datToken);
        long diffInseconds = 0;
        if (expiry != null && realtime > 0) {
            Date currentTime = new Date(realtime);
            currentTime = convertToGmt(currentTime);
            long diff = convertToGmt(expiry).getTime() - currentTime.getTime();
            diffInseconds = diff / 1000;
            Timber.d("TTL Difference in seconds: " + diffInseconds + "sec");
            String time = DatUtils.secondsToHours(diffInseconds);
            Timber.d("TTL: %s", time);
        }

        return diffInseconds;
    }

    // 0 = no DAT, 1 = local, 2 = enriched, 3 = AKA
    public static int getDatType(final String datToken) {
        // DAT_TYPE is assigned only after all parsing succeeds. So any exception, such as a token
        // that is not a JWT or a payload that is not JSON, is logged and the method returns 0.
        String lineNumber = "";
        String imei = "";
        String imsi = "";

        int DAT_TYPE = 0;
        try {
            if (datToken != null && !datToken.isEmpty()) {
                final CryptoUtils.JWT jwtTokenParser = new CryptoUtils.JWT(datToken);
                jwtTokenParser.parse();
                final String payloadString = jwtTokenParser.getPayloadString();
                final JSONObject payloadJsonObj = new JSONObject(payloadString);

                // The audience claim only chooses a log message and has no effect on the type.
                final String aud = payloadJsonObj.has(AUD_KEY) ?
                        (!payloadJsonObj.getString(AUD_KEY).isEmpty() && !payloadJsonObj.getString(AUD_KEY).equals(UNKNOWN_VALUE) ?
                                payloadJsonObj.getString(AUD_KEY) : null)
                        : null;
                if (aud != null && !aud.isEmpty()) {
                    Timber.v("dat comes from push");
                } else {
                    Timber.v("dat comes from api call");
                }

                final JSONObject networkJsonObj = payloadJsonObj.optJSONObject(NETWORK_KEY);
                // A non-empty msisdn in the network object separates typed tokens from local ones;
                // without it the result is 1. With it, msisdn, imei and imsi are each read as null
                // when absent, empty or UNKNOWN.
                if (networkJsonObj != null && networkJsonObj.has(MSISDN_KEY) && networkJsonObj.getString(MSISDN_KEY) != null && !networkJsonObj.getString(MSISDN_KEY).isEmpty()) {

                    if (payloadJsonObj.has(NETWORK_KEY)) {
                        final JSONObject network = payloadJsonObj.getJSONObject(NETWORK_KEY);
                        lineNumber = network.has(MSISDN_KEY) ?
                                (!network.getString(MSISDN_KEY).isEmpty() && !network.getString(MSISDN_KEY).equals(UNKNOWN_VALUE) ?
                                        network.getString(MSISDN_KEY) : null)
                                : null;
                        imei = network.has(IMEI_KEY) ?
                                (!network.getString(IMEI_KEY).isEmpty() && !network.getString(IMEI_KEY).equals(UNKNOWN_VALUE) ?
                                        network.getString(IMEI_KEY) : null)
                                : null;
                        imsi = network.has(IMSI_KEY) ?
                                (!network.getString(IMSI_KEY).isEmpty() && !network.getString(IMSI_KEY).equals(UNKNOWN_VALUE) ?
                                        network.getString(IMSI_KEY) : null)
                                : null;
                    }

                    // For example, msisdn, imei and imsi all present gives 2, and msisdn and imsi
                    // without imei gives 3. An msisdn equal to UNKNOWN passes the check above but
                    // reads as null here, which leaves 0.
                    if (lineNumber != null && !lineNumber.isEmpty() && imei != null && !imei.isEmpty() && imsi != null && !imsi.isEmpty()) {
                        DAT_TYPE = 2;
                    } else if (lineNumber != null && !lineNumber.isEmpty() && imsi != null && !imsi.isEmpty()) {
                        DAT_TYPE = 3;
                    }
                } else {
                    DAT_TYPE = 1;
                }

            }
        } catch (Exception e) {
            Timber.e(e, "got exception in get dat type");
        }
        return DAT_TYPE;
    }

    public static String getDatTypeString(final String datToken) {
        return getDatTypeString(getDatType(datToken));
    }

    /**
     * Any other number, including 0, falls through to NoDat.
     */
    public static String getDatTypeString(final int datType) {
        switch (datType) {
            case 1:
                return "LDat";
            case 2:
                return "EDat";
            case 3:
                return "AKADat";
        }
        return "NoDat";
    }

    /**
     * Returns an empty string unless READ_PHONE_STATE is granted and isBelowQOrAppPreInstalled
     * holds. API 26 and later use getImei, and earlier versions use getDeviceId. A
     * SecurityException is logged and leaves the empty string.
     */
    public static String getDeviceId(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == context.getPackageManager().PERMISSION_GRANTED) {

            try {
                if (isBelowQOrAppPreInstalled(context)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = telephonyManager.getImei();
                    } else {
                        deviceId = telephonyManager.getDeviceId();
                    }

                }
            } catch (SecurityException e) {
                Timber.e(e);
            }
        }
        return deviceId;
    }

    /**
     * Reads exp as a string and treats it as seconds since the epoch, so an exp of 1000 gives a
     * Date at 1,000,000 ms. A null or empty token returns null. A missing exp, bad JSON or a
     * non-numeric value is logged and rethrown as a system ASDKException.
     */
    public static Date getExpiry(final String datToken) throws ASDKException {
        Date expiry = null;

        try {
            if (datToken != null && !datToken.isEmpty()) {
                final CryptoUtils.JWT jwtTokenParser = new CryptoUtils.JWT(datToken);
                jwtTokenParser.parse();
                final String payloadString = jwtTokenParser.getPayloadString();
                final JSONObject payloadJSONObj = new JSONObject(payloadString);
                final String exp = payloadJSONObj.getString("exp");
                expiry = new Date(Long.valueOf(exp) * 1000);
            }
        } catch (RuntimeException | JSONException e) {
            Timber.e(e, "got exception in getExpiry");
            throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
        }

        return expiry;
    }

    /**
     * A null context throws ASDKException. Otherwise the result is never null: it is empty when
     * the permission is missing, when the read throws SecurityException, or when the platform
     * returns null.
     */
    public static String getLine1Number(Context context) throws ASDKException {
        if (context == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "context is empty");
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String lineNumber = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == context.getPackageManager().PERMISSION_GRANTED) {

            try {
                lineNumber = telephonyManager.getLine1Number();
            } catch (SecurityException e) {

                Timber.e(e);
            }
            Timber.d("Line1Number read");

        }
        return lineNumber != null ? lineNumber : "";
    }

    /**
     * Unlike getLine1Number, returns null instead of an empty string in three cases: the
     * permission is missing, isBelowQOrAppPreInstalled is false, or the read throws
     * SecurityException.
     */
    public static String getSubscriberId(Context context) throws ASDKException {


        if (context == null)
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "context is empty");

        String IMSI = null;
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Timber.d("Dat DatUtils - getSubscriberId : Checking permissions");

        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == context.getPackageManager().PERMISSION_GRANTED) {

            try {


            if(isBelowQOrAppPreInstalled(context)) {
                IMSI = telephonyManager.getSubscriberId();
                Timber.d("IMSI read");

              }
            } catch (SecurityException e) {
                Timber.e(e);
            }



        }

        return IMSI;

    }

    /**
     * True on API 28 or lower, or for an app that NetworkUtils judges a system app. The identifier
     * readers above use this as their gate.
     */
    public static boolean isBelowQOrAppPreInstalled(Context context) {

        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                || NetworkUtils.isApplicationSystem(context);
    }

    public static boolean isCarrierTMobile(Context context) {
        String carrierName = getOperatorName(context);
        return carrierName.equalsIgnoreCase("T-Mobile");
    }

    /**
     * Fewer than 3600 seconds left counts as under an hour. That includes an already-expired
     * token, whose difference is negative, and the 0 returned when no expiry or network time is
     * available.
     */
    public static boolean isDATLessThanHour(final String datToken) throws ASDKException {
        long diffInSeconds = getDATTimeDifference(datToken);
        if (diffInSeconds < 3600) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty token has no expiry and stays expired. Network time is used when it is above
     * 0, otherwise the device clock. For an expiry at T, a current time of T minus 3 minutes gives
     * a difference of -180000 ms and counts as expired, while T minus 10 minutes gives -600000 and
     * does not.
     */
    public static boolean isExpired(final String datToken, Context context) throws ASDKException {
        final NetworkTime networkTime = NetworkTime.getInstance(context);
        boolean expired = true;
        final Date expiry = getExpiry(datToken);

        if (expiry != null) {
            long realtime = networkTime.getCurrentTimeFromNetwork();
            Date currentTime = realtime > 0 ? new Date(realtime) : new Date();
            long difference = currentTime.getTime() - expiry.getTime();

            // a token that expires within the next five minutes counts as expired
            if ((difference < 0 && Math.abs(difference) <= 5 * 60 * 1000) || difference > 0) {
                Timber.d("DAT expired, need to fetch");
            } else {
                expired = false;
            }
        }


        return expired;
    }

    /**
     * Splits seconds into h:mm:ss with no limit on hours, so 3725 gives 1:02:05 and 90000 gives
     * 25:00:00.
     */
    public static String secondsToHours(long seconds) {

        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds % 3600) / 60);
        int secs = (int) (seconds % 60);

        String timeString = String.format("%d:%02d:%02d", hours, minutes, secs);
        return timeString;
    }

    /**
     * Stores the value through Prefs for the given context.
     */
    public static void storeDatToken(final String key, final String dat, final Context context) throws ASDKException {

        Prefs.getInstance(context).store(key, dat);

    }

    /**
     * Type numbers follow getDatType, and each of 1, 2 and 3 has its own key. Any other type,
     * including 0, stores nothing.
     */
    public static void storeDatTokenByType(final int datType, final String datToken, final Context context) throws ASDKException {

        switch (datType) {
            case 1:
                storeDatToken("com.valsaro.datsdk_dat_token", datToken, context);
                break;
            case 2:
                storeDatToken("com.valsaro.datsdk_EnrichedToken", datToken, context);
                break;
            case 3:
                storeDatToken("com.valsaro.datsdk_aka_dat_token", datToken, context);
                break;
        }
    }


}
