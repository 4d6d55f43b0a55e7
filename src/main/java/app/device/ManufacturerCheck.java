package app.device;

import android.os.Build;

import androidx.annotation.NonNull;

public final class ManufacturerCheck {

    private static final String LG_MANUFACTURER = "LG";
    private static final String HTC_MANUFACTURER = "HTC";

    private static boolean matchesManufacturer(@NonNull final String comparisonString) {
        // The manufacturer is upper-cased before comparing, so comparison strings must be upper
        // case. A substring match means any name containing them counts.
        return Build.MANUFACTURER.toUpperCase().trim().contains(comparisonString);
    }

    /**
     * Tests to determine if the device is manufactured by HTC.
     *
     * @return {true} if the device manufacturer contains the string
     * constant {@code HTC_MANUFACTURER}.
     */
    public static boolean isHtc() {
        return matchesManufacturer(HTC_MANUFACTURER);
    }

    /**
     * Tests to determine if the device is manufactured by LG.
     *
     * @return {true} if the device manufacturer contains the string
     * constant {@code LG_MANUFACTURER}.
     */
    public static boolean isLg() {
        return matchesManufacturer(LG_MANUFACTURER);
    }
}
