/*
 * Collects the device location for the location extension of a request. start decides, from the
 * configured sendLocation mode and from whether the request already carries the extension, if a
 * location is wanted. It then checks the lock screen, permission and Play Services, and asks the
 * fused provider for the last location. The success and failure callbacks store the result in
 * lastLocation and release fetchSignal. finish waits up to two seconds on that signal and builds
 * LocationParams with coordinates, accuracy and country code, or with a failure status. It adds
 * the result as JSON under the location extension ID. start must run before finish, because status
 * and locationRequested carry its decisions across.
 */
package com.dorrotro.android.client.extension;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.HelperActivity;
import com.dorrotro.android.client.utils.Logger;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Class which provides a processor for tracking the location for extensions.
 *
 * public enum StatusCode - codes for statuses of the location tracker
 * public static class LocationParams - constructs the location parameters for the location extension field
 * LocationTracker() - constructor
 * hasLocationPermission() - checks if location permission is granted
 * finish() - adds the fetched location to the extensions
 * onFailure() - fail handler for when communication to API fails
 * start() - uses the play service fused location API to request the last location when needed
 * onSuccess() - on success handler for commmunication to API
 *
 */
public class LocationTracker implements IExtensionProcessor, OnSuccessListener<Location>,
                                        OnFailureListener
{
    /**
     * Only the numeric code reaches the extension, through LocationParams.status; descriptions are
     * not serialized.
     */
    public static enum StatusCode
    {
        OK(0, "Location fetched successfully."),
        UNKNOWN(1, "Unknown error has occurred."),
        LOCATION_SENSOR_UNAVAILABLE(2, "Location sensor is not available."),
        LOCATION_SERVICES_NOT_INSTALLED(3, "Location services not installed."),
        LOCATION_SIGNAL_UNAVAILABLE(4, "Location signal is not available."),
        NO_APP_PERMISSION(5, "Permission denied for location signal.");

        private final int code;
        private final String description;

        StatusCode(int code, String description)
        {
            this.code = code;
            this.description = description;
        }

        public int getCode()
        {
            return code;
        }

        public String getDescription()
        {
            return description;
        }
    }


    /**
     * Serialized with a default Gson, which omits null fields. When no location is obtained, the
     * JSON holds only status, for example {"status":4}.
     */
    public static class LocationParams
    {
        @Expose
        public Double longitude;

        @Expose
        public Double latitude;

        @Expose
        public Float accuracy;

        @Expose
        public String countryCode;

        @Expose
        public  int status;
    }

    private final Context appContext;
    private static final String logTag = LocationTracker.class.getSimpleName();
    /**
     * Static with one permit, so permission checks and prompts are serialized across all tracker
     * instances.
     */
    private static final Semaphore permissionLock = new Semaphore(1);
    /**
     * Starts with no permits; each fused-location callback adds one, which finish consumes.
     */
    private final Semaphore fetchSignal = new Semaphore(0);

    private Location lastLocation = null;

    /**
     * Set to OK by start when a fetch is attempted, or to the reason it was skipped; finish
     * refines OK into a signal or sensor status.
     */
    private StatusCode status;
    /**
     * Cleared at the start of every start and after every finish, so finish adds nothing unless
     * the latest start wanted a location.
     */
    private boolean locationRequested;

    public LocationTracker (Context context)
    {
        this.appContext = context.getApplicationContext();
    }

    private boolean hasLocationPermission()
    {
        return (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) ||
                (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    }

    @Override
    public void finish(IExtensionList extensions, HashMap<ExtProcParamKey, String> auxData)
    {
        if(!locationRequested)
            return ;

        LocationParams params = new LocationParams();
        // Any non-OK status from start means no fetch was issued, so finish skips the wait and
        // only reports the code.
        if(status == StatusCode.OK)
        {
            try
            {
                // The boolean result is ignored. After the 2000 ms timeout, lastLocation may still
                // be null and is then handled like a missing location.
                fetchSignal.tryAcquire(2000, TimeUnit.MILLISECONDS);
            }
            catch(InterruptedException e)
            {
                throw new IllegalStateException(e);
            }

            if(lastLocation == null)
            {
                StatusCode code;

                LocationManager service = (LocationManager)appContext.getSystemService(Context.LOCATION_SERVICE);
                if(service != null)
                {
                    boolean enabled = false;
                    // GPS is checked first and the loop stops at the first enabled provider. If
                    // isProviderEnabled throws, enabled keeps its earlier value, false when GPS
                    // fails first.
                    for(String sensor: Arrays.asList(LocationManager.GPS_PROVIDER,LocationManager.NETWORK_PROVIDER))
                    {
                        try
                        {
                            if(!(enabled = service.isProviderEnabled(sensor)))
                                Logger.w(logTag, "Sensor " + sensor + " is disabled");
                            else
                                break;
                        }
                        catch(Exception e)
                        {
                            Logger.w(logTag, "Failed checking " + sensor + ". exception: " + e.toString());
                        }
                    }

                    // An enabled provider without a fix gives LOCATION_SIGNAL_UNAVAILABLE (4);
                    // both providers disabled gives LOCATION_SENSOR_UNAVAILABLE (2).
                    code = enabled ? StatusCode.LOCATION_SIGNAL_UNAVAILABLE :
                            StatusCode.LOCATION_SENSOR_UNAVAILABLE;
                }
                else
                {
                    Logger.w(logTag, "Failed to get LocationManager");
                    code = StatusCode.LOCATION_SERVICES_NOT_INSTALLED;
                }
                status = code;
            }
            else
            {
                params.longitude = lastLocation.getLongitude();
                params.latitude = lastLocation.getLatitude();
                params.accuracy = lastLocation.getAccuracy();

                Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
                try
                {
                    // Only one address is requested. On IOException countryCode stays null and is
                    // left out of the JSON, while coordinates are still sent.
                    List<Address> addresses = geocoder.getFromLocation(
                            params.latitude,
                            params.longitude, 1);

                    if (addresses!= null && addresses.size() > 0)
                    {
                        params.countryCode = addresses.get(0).getCountryCode();
                    }
                }
                catch (IOException e)
                {
                    Logger.w(logTag, "Failed to get country code from location");
                }

                status = StatusCode.OK;
            }
        }

        // The status code is always written, so every added extension carries at least this field.
        params.status= status.getCode();
        // start removed any incoming entry with this ID, so the entry added here replaces what the
        // request carried.
        extensions.addExtension(ExtensionManager.LOCATION_SIGNAL_EXT_ID, new Gson().toJson(params), false);

        locationRequested = false;
    }

    /**
     *
     * Method used to handle failures when accessing fused Google Location API.
     * @param e the Exception that is thrown when the API fails to fetch the location
     */
    @Override
    public void onFailure (@NonNull Exception e)
    {
        // recover from it without ever throwing an exception
        Logger.w(logTag, "Connection failed. Error Code: " + e.getMessage());
        // A failed fetch leaves lastLocation null, so finish reports a signal or sensor status
        // instead of coordinates.
        lastLocation = null;
        // Releasing lets finish proceed at once instead of waiting the full two seconds.
        fetchSignal.release();
    }

    @Override
    public void start(IExtensionList extensions, HashMap<ExtProcParamKey, String> auxData)
    {
        locationRequested = false;

        // Records whether the request itself asked for location before any config decision.
        boolean krnl = extensions.getExtension(ExtensionManager.LOCATION_SIGNAL_EXT_ID) != null;
        ExtensionMode sendLocationMode = ExtensionConfigHelper.getConfigExtensionMode(appContext, AppSDKConfig.Key.sendLocation.name(),
                                                                                                                                auxData.get(ExtProcParamKey.EXT_OP_TYPE));

        // Modes other than the three handled cases leave locationRequested false, so nothing is
        // fetched or reported.
        switch(sendLocationMode)
        {
        case always:
            locationRequested = true;
            break;
        // Silent mode never prompts: it proceeds only if permission is already granted.
        case silently:
            if(hasLocationPermission())
                locationRequested = true;
            break;
        // Requested mode collects location only when the request carries the location extension.
        case requested:
            if(krnl)
                locationRequested = true;
            break;
        }

        if(locationRequested)
        {
            status = StatusCode.OK;
            if(krnl)
            {
                extensions.removeExtension(ExtensionManager.LOCATION_SIGNAL_EXT_ID);
            }

            KeyguardManager keyguardManager = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);
            // While the device is locked, NO_APP_PERMISSION (5) is reported without prompting or
            // fetching.
            if ((keyguardManager != null)
                 && (keyguardManager.inKeyguardRestrictedInputMode()))
            {
                status = StatusCode.NO_APP_PERMISSION;
                Logger.w(logTag, "status: NO_APP_PERMISSION, reason: The device is locked");
                return;
            }

            Context context = appContext;
            boolean havePermissions = false;
            boolean acquired = false;
            try
            {
                // The acquired flag ensures release runs only if this acquire succeeded, since an
                // interrupted acquire throws without holding a permit.
                permissionLock.acquire();
                acquired = true;
                if(!hasLocationPermission())
                {
                    // Runtime permission prompts exist only from API 23; below that, the re-check
                    // simply repeats the manifest-granted state.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        Intent intent = new Intent(appContext, HelperActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityStarter.startActivityForResult(context, intent, null, 0);
                    }

                    // Permission is checked again right after the helper activity call to see
                    // whether the user granted it.
                    havePermissions = hasLocationPermission();
                }
                else
                {
                    havePermissions = true;
                }
            }
            catch(InterruptedException e)
            {
                throw new IllegalStateException("Problem during wait", e);
            }
            finally
            {
                if(acquired)
                    permissionLock.release();
            }

            if(!havePermissions)
            {
                status = StatusCode.NO_APP_PERMISSION;
                Logger.w(logTag, "status: NO_APP_PERMISSION, reason: User has disabled location visibility");
                return;
            }

            boolean googlePlayAvailable = true;
            // Any result other than SUCCESS, for example a missing or outdated Play Services,
            // reports LOCATION_SERVICES_NOT_INSTALLED (3).
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if ( code != ConnectionResult.SUCCESS )
            {
                googlePlayAvailable = false;
                Logger.w(logTag, "Connection to Google Play Serviced has failed. " + code);
            }

            if(!googlePlayAvailable)
            {
                status = StatusCode.LOCATION_SERVICES_NOT_INSTALLED;
                Logger.w(logTag, "status: LOCATION_SERVICES_NOT_INSTALLED, reason: GooglePlayServices unavailable");
                return;
            }

            // Clears permits left by callbacks from earlier fetches, so finish waits for this
            // request's callback rather than a stale one.
            fetchSignal.drainPermits();
            lastLocation = null;
            FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(appContext);
            // This call returns at once; the result arrives later through onSuccess or onFailure
            // on this object.
            locationProviderClient.getLastLocation()
                    .addOnSuccessListener (this)
                    .addOnFailureListener (this);
        }
    }

    /**
     *
     * Method used to handle successful API communication with Google Location API.
     * @param location the last known location
     */
    @Override
    public void onSuccess(Location location) {
        // The fused provider can deliver null when no last location is known; finish then treats
        // it like a failed fetch.
        lastLocation = location;
        fetchSignal.release();
    }
}
