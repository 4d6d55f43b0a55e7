/*
 * Test stand-in: Play services on the device, which Robolectric lacks (its check finds no signed
 * com.google.android.gms package).
 * Replaces: GoogleApiAvailability's availability check (a Robolectric shadow: tests name it in
 * @Config(shadows = PlayServicesStandIn.class)); it reports Play services present.
 */
package stubs.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesStandIn {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
