/*
 * Contract for passing a push message and its data map to a handler.
 */
package app.resource;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.Map;

public interface RemoteMessageHandler {
    void handleRemoteMessage(Context context, String remoteMessage, Map<String, String> data) throws ASDKException;
}
