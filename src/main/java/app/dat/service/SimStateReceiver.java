/*
 * Clears stored DAT tokens when the SIM changes. On a SIM state broadcast, and only with
 * READ_PHONE_STATE granted, it acts when the state differs from the last saved one and is absent
 * or ready; it then saves the new state. It initialises the DAT agent from run-time variables,
 * then compares the saved line number with the device's current one. If they differ, it stores the
 * device id and empties the local, enriched and AKA token entries, so fresh tokens must be fetched
 * later.
 */
package app.dat.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public class SimStateReceiver extends BroadcastReceiver {
    private static final String simStateChangedAction = "android.intent.action.SIM_STATE_CHANGED";

    private Context context;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Timber.d("SimChangedReceiver --> %s", "SIM state changed");
        this.context = context;
        String action = intent.getAction();
        // Other intents are ignored, and the action match ignores case.
        if (action != null && (action.equalsIgnoreCase(simStateChangedAction))) {
            try {
                Prefs prefs = Prefs.getInstance(context);
                // Without the permission nothing changes, including the saved state, so the next
                // broadcast after the permission is granted still counts as a change.
                int permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telMgr != null) {
                        int simState = telMgr.getSimState();
                        Timber.v("SimChangedReceiver - sim state %d", simState);
                        // Comparing with the saved state filters out repeated broadcasts. For
                        // example, with ABSENT saved, a later READY passes and is stored. A
                        // NOT_READY in between is neither acted on nor saved, so ABSENT stays
                        // saved.
                        if (simState != prefs.getInt("com.valsaro.datsdk_sim_state")) {
                            if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_READY) {
                                    prefs.store("com.valsaro.datsdk_sim_state", simState);

                                String msisdn = prefs.get("com.valsaro.datsdk_sim_msisdn");
                                Timber.v("SimChangedReceiver - MSISDN stored in preferences: %s", msisdn);

                                String currentMsisdn = DatUtils.getLine1Number(context);
                                String deviceId = DatUtils.getDeviceId(context);
                                Timber.v("SimChangedReceiver - MSISDN currently found on device: %s", currentMsisdn);

                                // Make sure the dat sdk instance is initialised
                                DatSdkAgentImpl.getInstance(context, RunTimeVariables.getInstance().getEnvironment(),
                                        RunTimeVariables.getInstance().getClientId(),
                                        RunTimeVariables.getInstance().getTransId());
                                // The new state is already stored at this point, so it is recorded
                                // even when the numbers match and the tokens are kept.
                                if (!msisdn.equalsIgnoreCase(currentMsisdn)) {
                                    Timber.v("SimChangedReceiver - %s", "Clear DAT token");
                                    // The previous tokens are read only for the masked log lines
                                    // below.
                                    String previousDatToken = prefs.get("com.valsaro.datsdk_dat_token");
                                    String previousEDatToken = prefs.get("com.valsaro.datsdk_EnrichedToken");
                                    String akaDat = prefs.get("com.valsaro.datsdk_aka_token");
                                    Timber.v("SimChangedReceiver - Previous DAT %s", mask(previousDatToken));
                                    Timber.v("SimChangedReceiver - Previous EDAT %s", mask(previousEDatToken));
                                    Timber.v("SimChangedReceiver - Aka token %s", mask(akaDat));
                                    // Store device id
                                    prefs.store("com.valsaro.datsdk_device_id", deviceId);
                                    // Clean old values
                                    prefs.store("com.valsaro.datsdk_dat_token", "");
                                    prefs.store("com.valsaro.datsdk_EnrichedToken", "");
                                    // Tokens are cleared by writing empty strings, not by removing
                                    // the keys.
                                    prefs.store("com.valsaro.datsdk_aka_dat_token", "");
                                    prefs.store("com.valsaro.datsdk_aka_token", "");
                                }
                            }
                        }
                    }
                }
            } catch (ASDKException e) {
                // Only ASDKException is caught and logged; other exceptions propagate out of
                // onReceive.
                Timber.e("SimChangedReceiver error in opening exception %s", e.getMessage());
            }
        }
    }

    // Token values are not written to the log
    private static String mask(String token) {
        // Null and empty come back unchanged, so the log shows whether a token existed; any other
        // value becomes three asterisks.
        return token == null || token.isEmpty() ? token : "***";
    }
}
