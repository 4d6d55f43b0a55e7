package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.provider.Settings;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

/**
 * <p>
 * Class for checking automatic date / time settings on the device.
 * </p>
 */
public final class NetworkTimeUtils {

    /**
     * AUTO_TIME and AUTO_TIME_ZONE hold 1 when on. Any other value, including 0, counts as
     * disabled.
     */
    private static final int SETTINGS_AUTO_TIME_ON = 1;
    private static final int SETTINGS_AUTO_TIME_ZONE_ON = 1;

    private NetworkTimeUtils() {

    }

    /**
     * Checks if the device has not set time or time zone settings to automatic.
     *
     * @param context the current application context
     * @return true if the time or the time zone is not set to automatic / network provided
     */
    public synchronized static boolean isAutoDateTimeSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (context == null) {
            exceptionHandler
                    .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }
        Timber.v("isAutoDateTimeSettingsDisabled()");
        // True when either setting is off. NetworkTime then fetches over SNTP instead of using the
        // device clock.
        return isAutoTimeSettingsDisabled(context) || isAutoTimeZoneSettingsDisabled(context);
    }

    /**
     * Checks if the device has not set time settings to automatic.
     *
     * @param context the current application context
     * @return true if the time is not set to automatic / network provided
     */
    public synchronized static boolean isAutoTimeSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (context == null) {
            exceptionHandler
                    .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }
        Timber.v("isAutoTimeSettingsDisabled()");
        // Starts at -1, so a setting that cannot be read counts as not automatic.
        int result = -1;
        try {
            result = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            Timber.e(settingNotFoundException, "isAutoTimeSettingsDisabled");
            // The missing setting is passed to the exception handler. If the handler returns, -1
            // makes the result true.
            exceptionHandler.handleSystemException(settingNotFoundException, "This setting was not found, please verify");
        }
        return result != SETTINGS_AUTO_TIME_ON;
    }

    /**
     * Checks if the device has not set time zone settings to automatic.
     *
     * @param context the current application context
     * @return true if the time zone is not set to automatic / network provided
     */
    public synchronized static boolean isAutoTimeZoneSettingsDisabled(Context context) throws ASDKException {
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (context == null) {
            exceptionHandler
                    .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        }
        Timber.v("isAutoTimeZoneSettingsDisabled()");
        // Uses the same -1 default as the time setting, so an unreadable zone setting also counts
        // as disabled.
        int result = -1;
        try {
            result = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
        } catch (Settings.SettingNotFoundException settingNotFoundException) {
            Timber.e(settingNotFoundException, "isAutoTimeZoneSettingsDisabled");
            exceptionHandler.handleSystemException(settingNotFoundException, "This setting was not found, please verify");
        }
        return result != SETTINGS_AUTO_TIME_ZONE_ON;
    }

}
