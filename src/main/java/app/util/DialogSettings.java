package app.util;

import android.content.Context;

/**
 * Both settings return fixed values, so ProgressDialogHelper never clears the dim.
 */
public class DialogSettings {

    public DialogSettings(Context context) {
    }

    /**
      true == spinner / progress bar is turned off.
      */
    public boolean isSpinnerOff() {
        return true;
    }

    //Clear background, to remove dimmed background seen in progress dialog.
    public boolean isClearBackgroundEnabled() {return false; }
}
