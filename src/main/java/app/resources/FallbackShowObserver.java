/*
 * Reacts to each change it observes by calling showTorvoZa(true) on the NALActivity given to its
 * constructor, whatever value arrives.
 */
package app.resources;

import com.valsaro.nalactivitysdk.NALActivity;

import androidx.lifecycle.Observer;

public final class FallbackShowObserver implements Observer {
    public FallbackShowObserver(NALActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean isFallback = (Boolean) obj;
        activity.showTorvoZa(true);
    }

    public final NALActivity activity;
}
