package app.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.buildinfo.ResourceIds;
import core.util.FeatureFlags2;

/**
 * Full screen dialog that skips dismissal once its activity is finishing and destroyed,
 * and hands itself to leak watching on every dismiss.
 */
public class LeakSafeDialog extends Dialog {

    public LeakSafeDialog(Context context) {
        super(context, ResourceIds.AppStyles.FullScreenDialog);
    }

    @Override
    public void dismiss() {
        Activity activity = FeatureFlags2.getActivity(this);
        if(activity != null) {
            // Dismissal is skipped only when the activity is both finishing and destroyed. With no
            // activity, the dialog always dismisses.
            if (!activity.isFinishing() || !activity.isDestroyed()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
        // Leak watching runs even when dismissal was skipped.
        FeatureFlags2.watchLeaks(getContext(),this);
    }
}
