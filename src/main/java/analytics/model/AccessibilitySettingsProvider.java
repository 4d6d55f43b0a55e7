package analytics.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import app.event.ConfigSetting;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides various accessibility setting for a device, including
 * 1. Accessibility services
 * 2. Font Size
 * 3. Magnification
 * 4. Speech-to-text
 */
public class AccessibilitySettingsProvider {

    /**
     * Font size buckets returned by getFontAccessibilitySetting; SMALL is the bucket for the
     * default scale of exactly 1.0.
     */
    public static final String SMALL = "Small";
    public static final String MEDIUM = "Medium";
    public static final String BIG = "Big";
    public static final String TINY = "Tiny";

    /**
     * To get list of all important active or inactive accessibility services enabled in the device.
     *
     * @param context current context
     * @return list of different accessibility service settings
     */
    private List<ConfigSetting> getAccessibilityServices(@NonNull Context context) {
        // The index of each entry is fixed by this insertion order (0 SelectToSpeak, 1
        // SwitchAccess, 2 Talkback); the loop below writes by index, so reordering these lines
        // flags the wrong service.
        ArrayList<ConfigSetting> accessibility = new ArrayList<>();
        accessibility.add(new ConfigSetting().withSettingName("SelectToSpeak").withIsEnabled(false));
        accessibility.add(new ConfigSetting().withSettingName("SwitchAccess").withIsEnabled(false));
        accessibility.add(new ConfigSetting().withSettingName("Talkback").withIsEnabled(false));
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The setting is a colon-separated list of enabled service component names. It is null
        // when none are enabled, and then all three entries stay false.
        String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            while (colonSplitter.hasNext()) {
                String accessibilityService = colonSplitter.next();
                // One entry can flag SelectToSpeak or SwitchAccess but not both; TalkBack is
                // checked on its own, so it can be flagged alongside either.
                if (accessibilityService.contains("SelectToSpeakService"))
                    accessibility.get(0).setIsEnabled(true);
                else if (accessibilityService.contains("SwitchAccessService"))
                    accessibility.get(1).setIsEnabled(true);
                if (accessibilityService.contains("TalkBackService"))
                    accessibility.get(2).setIsEnabled(true);
            }
        }
        return accessibility;
    }

    /**
     * To get list of all active or inactive accessibility settings enabled in the device.
     * {@link #getAccessibilityServices(Context)}
     * {@link #getFontAccessibilitySetting(Context)}
     * {@link #getMagnificationSetting(Context)}
     *
     * @param context current context
     * @return list of different accessibility settings
     */
    public List<ConfigSetting> getAccessibilitySettings(@NonNull Context context) {
        // Always six entries, in this order: the three services, font size, magnification and
        // speech to text.
        ArrayList<ConfigSetting> accessibility = new ArrayList<>();
        accessibility.addAll(getAccessibilityServices(context));
        String fontSize = getFontAccessibilitySetting(context);
        accessibility.add(new ConfigSetting().withSettingName("Font size").withValue(fontSize));
        Boolean magnification = getMagnificationSetting(context);
        accessibility.add(new ConfigSetting().withSettingName("Magnification").withIsEnabled(magnification));
        Boolean speechToText = getSpeechToTextAccessibilitySetting(context);
        accessibility.add(new ConfigSetting().withSettingName("Speech To Text").withIsEnabled(speechToText));
        return accessibility;
    }

    /**
     * To get font size accessibility value enabled in the device.
     *
     * @param context current context
     * @return font size accessibility value
     */
    public String getFontAccessibilitySetting(@NonNull Context context) {
        // fontScale is a float compared against double literals. 1.15f widens to
        // 1.1499999761581421, so a scale of 1.15 falls in MEDIUM, 1.3 is BIG, 1.0 is SMALL and
        // 0.85 is TINY.
        Float fontSize = context.getResources().getConfiguration().fontScale;
        if (fontSize > 1.15) {
            return BIG;
        } else if (fontSize > 1.0) {
            return MEDIUM;
        } else if (fontSize == 1.0) {
            return SMALL;
        } else {
            return TINY;
        }
    }

    /**
     * To get Magnification accessibility enabled or not for the device.
     *
     * @param context current context
     * @return magnification accessibility enabled or not
     */
    public Boolean getMagnificationSetting(@NonNull Context context) {
        try {
            // A missing setting makes getInt throw, which reads as disabled; any stored value
            // other than 1 is also false.
            return Settings.Secure.getInt(context.getContentResolver(),
                    "accessibility_display_magnification_enabled") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * To get value of Speech-to-Text feature supported or not for the device.
     *
     * @param context current context
     * @return Speech-to-Text feature supported or not
     */
    public Boolean getSpeechToTextAccessibilitySetting(@NonNull Context context) {
        boolean speechToText = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = RecognizerIntent.getVoiceDetailsIntent(context);
        // No voice recognizer on the device: no details intent, so not supported.
        if (intent == null) return false;
        // True when at least one receiver answers the voice details intent, which only shows a
        // recognizer is installed, not that it is in use.
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
        if (list.size() != 0) speechToText = true;
        return speechToText;
    }

}
