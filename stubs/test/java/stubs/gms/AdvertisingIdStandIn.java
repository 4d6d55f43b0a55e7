/*
 * Test stand-in: Play services' advertising id service on the device, which Robolectric lacks (no
 * Play services app is installed to bind to).
 * Replaces: AdvertisingIdClient.getAdvertisingIdInfo (a Robolectric shadow, named for every test in
 * robolectric.properties). The device's id is a random UUID made once and
 * kept for the run; ad tracking is not limited.
 */
package stubs.gms;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class AdvertisingIdStandIn {

    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /** The advertising id this device reports. */
    public static String deviceId() {
        return DEVICE_ID;
    }

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(DEVICE_ID, false);
    }
}
