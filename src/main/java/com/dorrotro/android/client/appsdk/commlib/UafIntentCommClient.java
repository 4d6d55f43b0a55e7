/*
 * Intent-based counterpart to the AIDL client. It lists apps with activities handling the UAF
 * client MIME type, leaving out this app's own package and, when configured, user-installed apps.
 * It sends a request by retargeting the request Intent to IntentHelperActivity and launching it
 * through ActivityStarter. The value ActivityStarter returns is handed straight to the response
 * callback with a null signature.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;

import java.util.ArrayList;
import java.util.List;

public class UafIntentCommClient implements ICommunicationClient {

    private final Context context;

    public UafIntentCommClient(Context context) {
        this.context = context;
    }

    private static final String logTag = UafIntentCommClient.class.getSimpleName();


    /**
     *  Check if the found application is a FIDO UAF client.
     *  Currently every candidate is accepted.
     *
     */
    private boolean isFidoClient(ResolveInfo app) throws PackageManager.NameNotFoundException{
           Logger.i(logTag,"Checking FIDO UAF client with packageName, " + app.activityInfo.applicationInfo.packageName);
           this.context.getPackageManager();
           return true;
    }


    // @return list of packages.
    @SuppressWarnings("ForLoopReplaceableByForEach")
    @Override
    public String[] getServiceModuleList(String action) {
        Logger.i(logTag, "getServiceModuleList() called.");

        AppFinder appFinder = new AppFinder(context, "application/fido.uaf_client+json");
        List<ResolveInfo> appsResol = appFinder.getIntentApps();

        // If "use only preloaded apps" option has been set,
        //  appFinder will remove all 3rd-party applications from the list
        if (AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean()) {
            appFinder.removeUserApps(appsResol);
        }

        List<String> apps = new ArrayList<>();
        // Each resolved activity is checked in turn; a package with several matching activities is
        // added once per activity.
        for (int i = 0; i < appsResol.size(); i++) {
            ResolveInfo app = appsResol.get(i);

            // Entries from the calling app's own package are left out.
            if( !app.activityInfo.applicationInfo.packageName.equals( context.getPackageName() ) ){
                try {
                    // isFidoClient returns true for every candidate, so every remaining package is
                    // added.
                    if( isFidoClient( app ) ){
                        apps.add(app.activityInfo.applicationInfo.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A lookup failure skips only this app, and the loop continues with the next
                    // one.
                    Logger.e(logTag, "Error while determining if an installed App is a client", e);
                }
            }
        }

        return apps.toArray(new String[0]);
    }

    @Override
    public long sendRequest(String action, String packageName, Object commObject, final ICommunicationClientResponse commClntResp) {
        Intent fidoIntentReq = (Intent) commObject;

        // setClass replaces any component, so the launch always goes to IntentHelperActivity in
        // this app, which forwards the extras to the UAF client.
        fidoIntentReq.setClass(context, IntentHelperActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK. MULTIPLE_TASK and CLEAR_TOP are added alongside it.
        if( !(context instanceof Activity)) {
            fidoIntentReq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // When the callback is AppSdkBase.CommunicationResponse, this value must be a FidoOut,
        // because onResponse casts it.
        commClntResp.onResponse(null, ActivityStarter.startActivityForResult(context, fidoIntentReq, null, 0));

        return 0;
    }

    @Override
    public void removeRequest(long requestId) {

    }

    @Override
    public void postRequest(String packageName, String action, Object commObject) {

    }

    @Override
    public void waitForResponse(long requestId) {

    }

}
