/*
 * Passes the PowerManager from SystemServices to BrightnessHelper to fetch the device's brightness
 * bounds; anything that helper throws goes straight to the caller.
 */
package app.device2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.valdenix.telephony.BrightnessHelper;

public class BrightnessUtils {

    public static int getMaxBrightnessBoundaryValue(@NonNull final Context context) throws Exception {
        return BrightnessHelper.getMaxBrightnessBoundaryValue(SystemServices.getPowerManager(context));
    }

    public static int getMinBrightnessBoundaryValue(@NonNull final Context context) throws Exception {
        return  BrightnessHelper.getMinBrightnessBoundaryValue(SystemServices.getPowerManager(context));
    }
}
