package com.dorrotro.android.client.appsdk.jsonapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.Utils;

/**
 * Serialised view of an Android app: name is "android:" plus the package name, id is the SHA1
 * facet ID.
 */
@SuppressWarnings("WeakerAccess")
public class App
{
    @Expose
    public String name;
    @Expose
    public String id;				// facet ID
    @Expose
    public String displayName;

    // Facet ID is computed from the package name with SHA1
    private void computeFacetInfo(Context ctx, String packageName)
    {
        // Now that we have the package name, we use digest fingerprint to get the application signing info
        id = Utils.computeFacetID(ctx, packageName, Utils.Algorithm.SHA1);

        // get app name for display purposes
        PackageManager pm = ctx.getPackageManager();
        try
        {
            // If the package is not found, displayName keeps its previous value, which is null on
            // a fresh App.
            displayName = pm.getPackageInfo(packageName, 0).applicationInfo.loadLabel(pm).toString();
        }
        catch (PackageManager.NameNotFoundException ignore)
        {
            // do nothing, so display name is not updated
        }
    }

    // Compute facetID for the app that started the activity
    public App computeForCallingApp(Activity act)
    {
        String appPackageName = act.getCallingPackage();
        // getCallingPackage is null when the activity was not started for a result, giving
        // "android:null".
        name = "android:" + appPackageName;
        this.computeFacetInfo(act.getApplicationContext(), appPackageName);
        // Returns this so creation and computation chain.
        return this;
    }

    public App computeForThisApp(Context ctx)
    {
        String appPackageName = ctx.getPackageName();
        name = "android:" + appPackageName;
        this.computeFacetInfo(ctx, appPackageName);
        return this;
    }
}
