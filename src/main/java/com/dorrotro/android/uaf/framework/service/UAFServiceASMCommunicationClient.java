/*
 * Finds UAF ASM services with AppFinder, binds each one not yet connected, waits for the
 * connections, and sends string requests to them synchronously over AIDL. Connected services are
 * kept in a map keyed "package,class", guarded by this object's monitor. Each discovery call
 * creates a new bind semaphore, which onServiceConnected releases once per connection. sendRequest
 * calls the callback before it returns and always returns 0; the post, wait and remove calls do
 * nothing.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.garletra.android.framework.service.Mfac;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.mfac.ASMCommunicationClientRequest;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Embedded implementation of ICommunicationClient for UAF AIDL ASMs.
 */
public class UAFServiceASMCommunicationClient implements ICommunicationClient, ServiceConnection {
    private static final String TAG = "UAFServiceASMCommunicationClient";

    /**
     * Starts with zero permits in getServiceModuleList, so the wait there blocks until enough
     * connection callbacks release it.
     */
    private Semaphore bindSemaphore = null;
    private final Map<String, IUafAsmService> services = new HashMap<>();

    @Override
    public long sendRequest(final String serviceId, final String byUid, final Object request, final ICommunicationClientResponse callback) {
        Logger.i(TAG, "Sending request to remote ASM service " + serviceId);
        ASMCommunicationClientRequest httpRequest = (ASMCommunicationClientRequest) request;
        String reply = null;
        try {
            // The reply stays null when the service is unknown, its binder is dead, or the remote
            // call throws. The callback still gets that null, and it runs on the calling thread.
            IUafAsmService service = getService(serviceId);
            if (service != null) {
                reply = service.sendRequest(httpRequest.sRequest);
            }
        } catch (RemoteException e) {
            Logger.e(TAG, "Failed to connect to remote service.", e);
        }
        callback.onResponse(null, reply);
        return 0;
    }


    // Service List
    @Override
    public String[] getServiceModuleList(final String sourceAppID) {
        bindSemaphore = new Semaphore(0, false);
        Context context = Mfac.Instance().getContext().getApplicationContext();
        AppFinder appFinder = new AppFinder(context, "application/fido.uaf_asm+json");
        List<ResolveInfo> apps = appFinder.getServiceApps();
        // When usePreloadedOnly is true, the found services are passed through removeUserApps
        // before binding.
        if (AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean()) {
            appFinder.removeUserApps(apps);
        }
        int toBind = 0;
        Intent intent = new Intent();
        intent.setAction("org.fidoalliance.aidl.FIDO_OPERATION");
        intent.setType("application/fido.uaf_asm+json");
        for (ResolveInfo app : apps) {
            String key = app.serviceInfo.packageName + "," + app.serviceInfo.name;
            // getService also drops entries whose binder no longer answers a ping, so dead
            // services are bound again here.
            if (getService(key) == null) {
                intent.setComponent(new ComponentName(app.serviceInfo.packageName, app.serviceInfo.name));
                try {
                    // Counts only binds that succeeded, so the wait below expects one
                    // connection per counted bind.
                    if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                        ++toBind;
                    }
                } catch (SecurityException e) {
                    Logger.e(TAG, "Unable to bind service:" + key, e);
                }
            }
        }
        try {
            // Waits up to 30 seconds for one permit per counted bind. A timeout is not an error:
            // if three binds start and two connect in time, the list holds those two plus services
            // connected earlier.
            bindSemaphore.tryAcquire(toBind, 30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.e(TAG, "Error while acquiring service lock ", e);
            // Restores the interrupt flag that the catch cleared, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            Logger.i(TAG, "UAF AIDL ASM list: " + services.keySet());
            // The key array is built under the lock, since connection callbacks may change the map
            // at the same time.
            return services.keySet().toArray(new String[0]);
        }
    }

    @Override
    public void postRequest(final String serviceId, final String byUid, final Object requestBase) {
        // unsupported
    }

    @Override
    public void waitForResponse(final long requestId) {
        // unsupported
    }

    @Override
    public void removeRequest(final long requestId) {
        // unsupported
    }

    // ServiceConnection

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        String key = componentName.getPackageName() + "," + componentName.getClassName();
        Logger.i(TAG, "Connected to remote ASM service " + key);
        synchronized (this) {
            services.put(key, IUafAsmService.Stub.asInterface(iBinder));
        }
        bindSemaphore.release();
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        synchronized (this) {
            // A disconnect removes the entry and unbinds this connection, so a later discovery
            // binds the service again.
            services.remove(componentName.getPackageName() + "," + componentName.getClassName());
        }
        Context context = Mfac.Instance().getContext().getApplicationContext();
        context.unbindService(this);
    }

    private synchronized IUafAsmService getService(final String id) {
        IUafAsmService service = services.get(id);
        // pingBinder tells whether the remote process is still alive; a dead entry is removed and
        // null is returned.
        if (service != null && !service.asBinder().pingBinder()) {
            services.remove(id);
            service = null;
        }
        return service;
    }
}
