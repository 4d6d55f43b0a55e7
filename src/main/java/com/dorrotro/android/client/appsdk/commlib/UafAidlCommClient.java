/*
 * Reaches the UAF client through a bound-service path. It lists the packages whose services match
 * the UAF client MIME type, optionally narrowed to preloaded apps by AppSDKConfig. It sends a
 * request by passing the request Intent and the caller's response callback to the UafAppSdkAidl
 * singleton. A service failure is turned into an immediate NOT_INSTALLED response on that same
 * callback.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkAidl;

import java.util.ArrayList;
import java.util.List;

public class UafAidlCommClient implements ICommunicationClient {

    private static final String logTag = UafAidlCommClient.class.getSimpleName();

    private final Context context;

    public UafAidlCommClient(Context context) {
        this.context = context;
    }

    @Override
    public String[] getServiceModuleList(String action) {
        Logger.i(logTag, "getServiceModuleList() called.");

        // Services are found by the UAF client MIME type.
        AppFinder appFinder = new AppFinder(context, "application/fido.uaf_client+json");
        List<ResolveInfo> servicesResol = appFinder.getServiceApps();

        // If "use only preloaded apps" option has been set,
        //  appFinder will remove all 3rd-party applications from the list
        if (AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean()) {
            appFinder.removeUserApps(servicesResol);
        }

        List<String> services = new ArrayList<>();
        // Each matching service adds its package name, so a package exposing two matching services
        // appears twice.
        for (ResolveInfo service : servicesResol){
            services.add(service.serviceInfo.packageName);
        }

        return services.toArray(new String[0]);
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

    @Override
    public long sendRequest(String action, String packageName, Object commObject, ICommunicationClientResponse commClntResp) {
        // commObject must be an Intent; any other type throws ClassCastException here.
        Intent fidoReq = (Intent)commObject;

        try {
            UafAppSdkAidl.Instance().process(fidoReq, commClntResp);
        } catch (UafAppSdkAidl.ServiceException e) {
            Logger.e(logTag, "Failed process AIDL request", e);
            FidoOut result = new FidoOut();
            result.fidoStatus = ResultType.NOT_INSTALLED;
            commClntResp.onResponse(null, result);
        }

        // The request id is always 0.
        return 0;
    }
}
