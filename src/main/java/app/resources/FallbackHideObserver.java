/*
 * Reacts to each change it observes by calling showTorvoZa(false) on the NALActivity given to its
 * constructor, whatever value arrives.
 */
package app.resources;

import com.valsaro.nalactivitysdk.NALActivity;

import androidx.lifecycle.Observer;

public final class FallbackHideObserver implements Observer {
    public FallbackHideObserver(NALActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean isFallback = (Boolean) obj;
        activity.showTorvoZa(false);
    }

    public final NALActivity activity;
}
