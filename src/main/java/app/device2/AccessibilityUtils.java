/*
 * Reads accessibility state from the AccessibilityManager obtained through SystemServices and
 * returns it as booleans, logging each flag it reads. Both checks treat a missing manager as "off"
 * and return false instead of failing.
 */
package app.device2;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import app.log.TmoLog;

import java.util.Objects;

public final class AccessibilityUtils {

    public static boolean isAccessibilityEnabled(@NonNull Context context) {

        AccessibilityManager accessibilityManager = SystemServices.getAccessibilityManager(context);
        // A null manager, possible when the context yields no such service, falls through to
        // false.
        if (Objects.nonNull(accessibilityManager)) {

            boolean isEnabled = accessibilityManager.isEnabled();
            TmoLog.d("Is accessibility enabled : %b", isEnabled);
            return isEnabled;
        }

        return false;
    }

    /**
     * Returns true when accessibility and touch exploration are both enabled.
     */
    public static boolean isTalkBackAccessibilityEnabled(Context context) {
        AccessibilityManager accessibilityManager = SystemServices.getAccessibilityManager(context);
        boolean isTalkBackEnabled = false;
        if (Objects.nonNull(accessibilityManager)) {

            boolean isAccessibilityEnabled = accessibilityManager.isEnabled();
            boolean isExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
            TmoLog.d("Is accessibility enabled : %b", isAccessibilityEnabled);
            TmoLog.d("Is touch support for  enabled : %b", isExplorationEnabled);

            // TalkBack-style use is inferred only when the general switch and touch exploration
            // are both on; either one alone gives false.
            isTalkBackEnabled = isAccessibilityEnabled && isExplorationEnabled;

        }
        return isTalkBackEnabled;
    }
}
