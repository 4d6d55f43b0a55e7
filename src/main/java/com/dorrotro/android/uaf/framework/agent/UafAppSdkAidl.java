/*
 * Holds one binding at a time to a package's UAF client service and relays requests to it. init
 * drops any earlier binding and binds again. The connection callback stores the binder interface
 * and sends the handler its message. process works only after that callback has run: it turns the
 * request extras into a JSON string map, makes the call, and rebuilds the answer as a result
 * intent for the parser. A failed call clears the service, so later calls fail until init binds
 * again.
 */
package com.dorrotro.android.uaf.framework.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.uaf.UafIntentParser;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends UAF requests to another app's UAF client service (action
 * org.fidoalliance.aidl.FIDO_OPERATION). The service takes the request intent's string extras as
 * a JSON object and answers the result intent's extras the same way, over the one-call binder
 * interface the ASM services use.
 */
public final class UafAppSdkAidl {
    private static final String TAG = UafAppSdkAidl.class.getSimpleName();
    /**
     * The one shared instance, so each init replaces the binding for every caller.
     */
    private static final UafAppSdkAidl instance = new UafAppSdkAidl();
    /**
     * Written in the connection callbacks and read in process; volatile makes the written value
     * visible to the reading thread.
     */
    private volatile IUafAsmService service;
    /**
     * boundContext and connection are set only after a successful bind, and both are null when
     * nothing is bound; init uses them to unbind before the next bind.
     */
    private Context boundContext;
    private ServiceConnection connection;

    /** The client service is not bound, or its process went away. */
    public static class ServiceException extends Exception {
        ServiceException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private UafAppSdkAidl() {
    }

    public static UafAppSdkAidl Instance() {
        return instance;
    }

    /**
     * Binds the package's client service. The handler gets one message when the binding is made
     * or has failed.
     */
    public ResultType init(Context context, final Handler handler, String packageName) {
        // setPackage limits the bind to the given package's service.
        Intent intent = new Intent(AppFinder.SERVICE_ACTION).setType(AppFinder.MIME_TYPE_CLIENT).setPackage(packageName);
        // The earlier binding is released first and the service cleared, so process fails until
        // the new connection is made.
        if (connection != null) {
            boundContext.unbindService(connection);
            connection = null;
            boundContext = null;
            service = null;
        }
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IUafAsmService.Stub.asInterface(binder);
                // Message 0 is also sent when the bind fails, so the message alone does not tell
                // success from failure; the value returned by init does.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The handler is not told about a disconnect; process throws until the service is
                // connected again.
                service = null;
            }
        };
        // bindService returns false when no matching service can be bound.
        boolean bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (!bound) {
            context.unbindService(conn);
            handler.sendEmptyMessage(0);
            return ResultType.NOT_INSTALLED;
        }
        boundContext = context;
        connection = conn;
        return ResultType.SUCCESS;
    }

    public void process(Intent request, ICommunicationClientResponse response) throws ServiceException {
        // A local copy, so a clear from another thread can't null the service between the check
        // and the call.
        IUafAsmService bound = service;
        if (bound == null) {
            throw new ServiceException("Client service not bound", null);
        }
        Map<String, String> extras = new HashMap<>();
        Bundle bundle = request.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Each extra is stored as its toString() text, so values that are not strings lose
                // their type.
                extras.put(key, value == null ? null : value.toString());
            }
        }
        Gson gson = new Gson();
        try {
            String answer = bound.sendRequest(gson.toJson(extras));
            // The answer must be a JSON object of strings; a JSON null answer gives null.
            Map<String, String> fields = gson.fromJson(answer, new TypeToken<Map<String, String>>() {}.getType());
            Intent result = new Intent();
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    if ("errorCode".equals(field.getKey())) {
                        // errorCode is put back as a short extra; all other fields stay strings.
                        result.putExtra(field.getKey(), Short.parseShort(field.getValue()));
                    } else {
                        result.putExtra(field.getKey(), field.getValue());
                    }
                }
            }
            // When the answer parsed to null, the parser gets null instead of an empty intent.
            response.onResponse(null, UafIntentParser.parseUafResponseIntent(fields == null ? null : result));
        } catch (RemoteException e) {
            Logger.e(TAG, "Client service call failed", e);
            // Clearing the service makes the next process throw at once until init binds again.
            service = null;
            throw new ServiceException("Client service call failed", e);
        }
    }
}
