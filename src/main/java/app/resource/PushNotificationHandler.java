/*
 * Turns a push payload given as a JSON string into a notification that opens an authentication
 * screen when tapped. handleRemoteMessage parses the JSON and, when it carries a requestor id,
 * calls selectAuthActivity. That method picks the bio or pin screen from the first authentication
 * order entry and stores the intent in the shared authIntent field. handleRemoteMessage then fills
 * that intent with payload fields and passes it to showNotification, which wraps it in a pending
 * intent and posts it. The class is a lazily created singleton, so one authIntent field is reused
 * across messages.
 */
package app.resource;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.pushhandlersdk.view.BioActivity;
import com.valsaro.pushhandlersdk.view.PinActivity;
import com.valsaro.TVision.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushNotificationHandler implements RemoteMessageHandler {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from each
     * creating an instance.
     */
    private static PushNotificationHandler sharedInstance = null;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    final private String requestorIdKey = "push_requestor_id";
    /**
     * A requestor id equal to this value turns the two-factor flag off; any other value turns it
     * on.
     */
    final private String fastFlowValue = "FAST";
    /**
     * Only selectAuthActivity sets this, and only when the first order entry is "bio" or "pin".
     * Otherwise it is null.
     */
    private Intent authIntent = null;

    private PushNotificationHandler() {
    }

    public static synchronized PushNotificationHandler getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PushNotificationHandler();
        }
        return sharedInstance;
    }

    @Override
    public void handleRemoteMessage(Context context, String remoteMessage, Map<String, String> data) throws ASDKException {
        // Reports a null or empty message, or a null map, to the exception handler.
        if (remoteMessage == null || TextUtils.isEmpty(remoteMessage) || data == null || data.size() < 0) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS, "remoteMessage or dat params is missing");
        }
        try {
            JSONObject messageJson = new JSONObject(remoteMessage);
            // Payloads without a requestor id produce neither a notification nor an error.
            if (messageJson.has("push_requestor_id")) {
                // toString accepts any JSON value type, so a numeric id also works.
                String requestorId = messageJson.get(requestorIdKey).toString();
                // Must run before the null check below, because it resets authIntent and sets it
                // only for a "bio" or "pin" first order entry.
                selectAuthActivity(context, messageJson);

                if (authIntent != null) {
                    // For example, requestor id "FAST" gives false, while "web" or any other value
                    // gives true.
                    authIntent.putExtra("2fa_flow", !requestorId.equals(fastFlowValue));
                    authIntent.putExtra("notification_url", messageJson.optString("deeplink_url"));
                    // Parses the order a second time; the screen receives the full array, while
                    // only its first entry chose the screen.
                    authIntent.putExtra("notification_authentication_order", parseAuthOrder(messageJson));
                    authIntent.putExtra("notification_request_id", messageJson.optString("request_id"));
                    // the screens report the notification they were opened from
                    authIntent.putExtra("notification_title", messageJson.optString("title"));
                    authIntent.putExtra("notification_body", messageJson.optString("body"));
                    // The cast needs the caller's map to be a HashMap at run time; any other Map
                    // implementation throws ClassCastException here.
                    authIntent.putExtra("oauthParam", (HashMap<String, String>) data);
                    showNotification(context, authIntent, messageJson);
                } else {
                    ExceptionHandler.getInstance().handleServiceException(ExceptionCode.NULL_VALUE, "Intent should not be null");
                }
            }

        } catch (JSONException jsonException) {
            // A malformed payload is logged and swallowed, so the caller gets no exception and no
            // notification appears.
            Timber.e("Notification object" + jsonException.toString());
            jsonException.printStackTrace();
        }
    }

    private String[] parseAuthOrder(JSONObject data) {
        // This default is returned when the array is missing, is not an array, or is empty: two
        // null entries, which selectAuthActivity treats as no choice.
        String[] auth_order = new String[2];
        try {
            Timber.d("bio push authentication order:" + data.toString());
            JSONArray authArray = data.getJSONArray("authentication_order");
            int authOrderLength = authArray.length();
            // An empty array keeps the two-null default instead of becoming a zero-length array.
            if (authOrderLength > 0) {
                auth_order = new String[authOrderLength];
            }
            for (int index = 0; index < authOrderLength; index++) {
                auth_order[index] = authArray.getString(index);
            }
        } catch (JSONException e) {
            Timber.e("bio push authentication order:" + e.toString());
            e.printStackTrace();
        }
        return auth_order;
    }

    private void selectAuthActivity(Context context, JSONObject messageJson) {
        authIntent = null;
        String auth_order[] = parseAuthOrder(messageJson);
        // Only the first entry decides the screen; for example, ["pin","bio"] opens the pin
        // screen, and the two-null default selects nothing.
        if (auth_order != null && auth_order.length >= 1 && auth_order[0] != null) {
            switch (auth_order[0]) {
                case "bio":
                    authIntent = new Intent(context, BioActivity.class);
                    break;
                case "pin":
                    authIntent = new Intent(context, PinActivity.class);
                    break;
                // Any other first entry leaves authIntent null, which handleRemoteMessage reports
                // as a null value.
                default:
                    Timber.i("unsatified authentication order");
            }
        }
    }

    private void showNotification(Context context, Intent authIntent, JSONObject messageJson) {
        NotificationCompat.Builder notificationBuilder = null;
        String CHANNEL_ID = "Channel-1";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a notification channel; creating one whose id already exists
        // is accepted, so doing it for every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_notifications)
                        .setContentTitle(messageJson.optString("title"))
                        .setChannelId(CHANNEL_ID)
                        .setContentText(messageJson.optString("body"))
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }

        } else {
            // Before Android 8.0 the channel id has no effect, so the builder gets an empty id.
            notificationBuilder = new NotificationCompat.Builder(context, "")
                    .setSmallIcon(R.drawable.ic_stat_notifications)
                    .setContentTitle(messageJson.optString("title"))
                    .setChannelId(CHANNEL_ID)
                    .setContentText(messageJson.optString("body"))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier pending intent for the same
        // activity, because intent matching ignores extras; an older notification of the same kind
        // then no longer opens. Mutable as before Android 12, which requires an app targeting it
        // to say so.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, authIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification once it is tapped.
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(nextNotificationId(), notificationBuilder.build());
    }

    // Random notification id in the range 1000..9998.
    private int nextNotificationId() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }
}
