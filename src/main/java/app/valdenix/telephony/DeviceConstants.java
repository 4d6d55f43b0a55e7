package app.valdenix.telephony;

/**
 * Names of the device settings and system properties the telephony helpers read.
 */
public interface DeviceConstants {

    interface ImsSettingNames {
        /** System property holding the software version string of LG devices. */
        String LG_SOFTWARE_VERSION_NAME = "ro.lge.swversion";
    }
}
