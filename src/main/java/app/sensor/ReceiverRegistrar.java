package app.sensor;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talradex.state.EventBroadcastReceiver;

import app.config.ConfigEvents;

/**
 * Registers the receiver that counts the SDK's config events (update failed or succeeded, TTL
 * exceeded or reset) and keeps the counts.
 */
public class ReceiverRegistrar {

    private final Context context;
    private final ConfigEvents events = new ConfigEvents();
    private volatile int updates;

    public ReceiverRegistrar(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ConfigEvents.intent.getAction());
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(EventBroadcastReceiver.initialize(this, events), filter);
    }

    /** A config event arrived. */
    public void updateState() {
        updates++;
    }

    public ConfigEvents getEvents() {
        return events;
    }
}
