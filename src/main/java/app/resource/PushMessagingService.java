package app.resource;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Receives the app's pushes. A push's data carries the message (JSON: push_requestor_id,
 * authentication_order, deeplink_url, title, body) under "message"; its other entries are the
 * OAuth params of the sign-in that asked for approval. PushNotificationHandler shows the
 * notification that opens the approval screen.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HashMap<String, String> data = new HashMap<>(remoteMessage.getData());
        String message = data.remove("message");
        try {
            PushNotificationHandler.getInstance().handleRemoteMessage(this, message, data);
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }
}
