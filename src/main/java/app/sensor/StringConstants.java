package app.sensor;

/**
 * Build switch of the device-signal SDK: when verifyEnabled is set, ByteUtils.isTestingMode() is
 * on whatever BuildConfig says (no https or certificate check on the config fetch).
 */
public final class StringConstants {

    public static boolean verifyEnabled = false;

    private StringConstants() {
    }
}
