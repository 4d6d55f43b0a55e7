/*
 * Wraps a non-cancelable AlertDialog built from the progress layout. The constructor chooses one
 * of two setups: a transparent window that stays hidden, or a dialog that is shown right away with
 * fixed size, rounded background and a visible progress text. Later show and dismiss calls act
 * only when the context is an Activity in a usable state.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.MagnetometerSensor;

public class ProgressDialogHelper {
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView progressText;
    public Context context;

    /**
     * When isClear is true, the dialog is never shown here and progressBar and progressText stay
     * null, so callers must not touch them in that mode.
     */
    public ProgressDialogHelper(Context context, boolean isClear) {
        this.context = context;
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this.context);
        alert.setView(MagnetometerSensor.LayoutIds.progress_dialog);
        dialog = alert.create();
        if(isClear){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }else{
            // The dialog is shown before the view lookups because an AlertDialog's content view is
            // installed only when it is shown, so findViewById would return null earlier.
            dialog.show();
            progressText = dialog.findViewById(MagnetometerSensor.ViewIds.progress_text);
            progressBar = dialog.findViewById(MagnetometerSensor.ViewIds.pb);
            // The window size is set in raw pixels (800 by 350), not density-independent units.
            dialog.getWindow().setLayout(800, 350);
            dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, MagnetometerSensor.DrawableIds.dialogcorner));
            progressText.setVisibility(View.VISIBLE);
        }
        DialogSettings settings = new DialogSettings(context);
        // With the DialogSettings shown, this returns false, so the dim is kept unless
        // clearBackground is called directly.
        if(settings.isClearBackgroundEnabled()){
             clearBackground();
        }
        dialog.setCancelable(false);
    }

    public void clearBackground(){
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * A non-Activity context always yields false, which makes show a no-op and limits dismiss to
     * nothing.
     */
    private boolean isActivityAlive() {
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    public void show() {
        if (isActivityAlive()){
            dialog.show();
        }
    }

    public void dismiss() {
        if (isActivityAlive()){
            dialog.hide();
            dialog.dismiss();
        } else if (context instanceof Activity && !((Activity) context).isDestroyed() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
