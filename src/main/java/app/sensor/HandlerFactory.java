package app.sensor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * The handler on which the device-signal SDK loads and persists its config: a thread of its own,
 * so file and parsing work stays off the main thread. A failure of that work is logged and ends
 * it; it does not take the host app down with it.
 */
public final class HandlerFactory {

    private HandlerFactory() {
    }

    public static Handler createHandler() {
        HandlerThread thread = new HandlerThread("sdk-config");
        thread.start();
        return new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (Throwable failure) {
                    Log.w("sdk-config", "config work failed", failure);
                }
            }
        };
    }
}
