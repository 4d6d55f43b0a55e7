/*
 * Test stand-in: Play services' fused location provider on the device, which Robolectric lacks (no
 * Play services app is installed to bind to).
 * Replaces: LocationServices.getFusedLocationProviderClient (a Robolectric shadow: tests name it in
 * @Config(shadows = FusedLocationStandIn.class)). The client answers getLastLocation only, with the
 * newest last known location of the device's LocationManager (GPS or network provider), or null
 * when it has none; other members throw.
 */
package stubs.gms;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class FusedLocationStandIn {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationStandIn.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getLastLocation") || args != null) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    Location last = null;
                    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (last == null || location.getTime() > last.getTime())) {
                            last = location;
                        }
                    }
                    return Tasks.forResult(last);
                });
    }
}
