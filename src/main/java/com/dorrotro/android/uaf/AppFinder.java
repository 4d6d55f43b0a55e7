/*
 * Finds installed apps that handle the FIDO operation action, either as bound services or as
 * activities, and trims the lists found. Both public query methods build their request through
 * queryApps, which matches by the MIME type given to the constructor or, for the client type with
 * a custom client configured, by that single package instead. getServiceApps also drops packages
 * with two fixed name prefixes. removeAidlApps and removeUserApps narrow a caller's activity list
 * in place, and removeAidlApps does so by rerunning the service query.
 */
package com.dorrotro.android.uaf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.utils.AppSDKConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppFinder {
    public static final String MIME_TYPE_ASM = "application/fido.uaf_asm+json";
    public static final String MIME_TYPE_CLIENT = "application/fido.uaf_client+json";
    public static final String SERVICE_ACTION = "org.fidoalliance.aidl.FIDO_OPERATION";
    public static final String INTENT_ACTION = "org.fidoalliance.intent.FIDO_OPERATION";
    
    private final Context context;
    /**
     * Matched when no package is named, and also decides whether the custom-client setting is read
     * at all.
     */
    private final String mimeType;

    public AppFinder(Context context, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }

    /**
     * Returns the services or activities answering the given action, asking the package manager
     * for signature data on each result.
     */
    private List<ResolveInfo> queryApps(String serviceAction, String appId) {
        Intent intent = new Intent();
        intent.setAction(serviceAction);

        // A named package takes the place of the type filter, so the intent then carries no type
        // and only that package is searched.
        if (appId == null) {
            intent.setType(this.mimeType);
        }
        else {
            intent.setPackage(appId);
        }

        List<ResolveInfo> aidlApps = null;
        if (serviceAction.equals(SERVICE_ACTION)) {
            aidlApps = this.context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SIGNATURES);
        }
        else if (serviceAction.equals(INTENT_ACTION)) {
            aidlApps = this.context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        }
        else {
            // Only the two action constants are accepted, and any other string fails before a
            // query runs.
            throw new IllegalArgumentException("unexpected action");
        }

        // Callers always get a list, empty when nothing matched, never null.
        if (aidlApps == null) {
            aidlApps = new ArrayList<>();
        }

        return aidlApps;
    }

    public List<ResolveInfo> getIntentApps() {

        // check for custom client.
        String customClient = null;
        // The custom client applies only when looking for clients; for any other MIME type the
        // query always goes by type.
        if (MIME_TYPE_CLIENT.equals(mimeType)) {
            if (AppSDKConfig.getInstance(this.context).get(AppSDKConfig.Key.customClient) != null) {
                customClient = AppSDKConfig.getInstance(this.context)
                        .get(AppSDKConfig.Key.customClient)
                        .getAsString();
            }  
        }

        return queryApps(INTENT_ACTION, customClient);
    }

    public List<ResolveInfo> getServiceApps() {

        // check for custom client.
        String customClient = null;
        if (MIME_TYPE_CLIENT.equals(mimeType)) {
            if (AppSDKConfig.getInstance(this.context).get(AppSDKConfig.Key.customClient) != null) {
                customClient = AppSDKConfig.getInstance(this.context)
                        .get(AppSDKConfig.Key.customClient)
                        .getAsString();
            }  
        }

        List<ResolveInfo> fidoServices = queryApps(SERVICE_ACTION, customClient);

        if (fidoServices != null && !fidoServices.isEmpty()) {

            // Removal goes through the iterator so the list can shrink while it is walked, and the
            // filtered list is the one returned.
            Iterator<ResolveInfo> iter = fidoServices.iterator();
            while (iter.hasNext()) {
                ResolveInfo info = iter.next();
                
                // filter out Samsung services.
                if (info.serviceInfo.packageName.startsWith("com.samsung.") || 
                        info.serviceInfo.packageName.startsWith("com.sec.")) {
                    iter.remove();
                }
            }
        }      

        return fidoServices;
    }

    /**
     * Removes, in place, every entry of the caller's activity list whose package also offers the
     * FIDO service, so each app appears once. It runs a fresh service query, with the same prefix
     * filter, rather than reusing an earlier result.
     */
    public void removeAidlApps(List<ResolveInfo> intentApps) {
        List<ResolveInfo> aidlApps = this.getServiceApps();

        for (ResolveInfo aidlApp : aidlApps) {
            String packageId = aidlApp.serviceInfo.applicationInfo.packageName;
            Iterator<ResolveInfo> iter = intentApps.iterator();

            while (iter.hasNext()) {
                ResolveInfo intentApp = iter.next();

                // Entries here are compared through activityInfo, so the list is expected to hold
                // activity results such as those from getIntentApps.
                if (intentApp.activityInfo.applicationInfo.packageName.equals(packageId)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Keeps only entries from apps flagged as system apps, removing the rest from the caller's
     * list in place.
     */
    public void removeUserApps(List<ResolveInfo> intentApps) {
        Iterator<ResolveInfo> iter = intentApps.iterator();
        while (iter.hasNext()) {
            ResolveInfo info = iter.next();

            // Activity results carry activityInfo and service results carry serviceInfo, so this
            // works on lists from either query.
            ApplicationInfo appInfo = (info.activityInfo != null) ? info.activityInfo.applicationInfo : info.serviceInfo.applicationInfo;

            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                iter.remove();
            }
        }
    }
}
