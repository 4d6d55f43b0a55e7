/*
 * Relays a request from ActivityStarter to an external ASM activity and hands its reply back.
 * onCreate reads the ActivityStarter state carried by the launching intent; in state New it
 * registers itself and starts a FIDO_OPERATION intent aimed at the COMPONENT_NAME extra, with
 * IN_PARAM as its message. Either onActivityResult or a failed launch ends in finishWithResult,
 * which passes the reply string, or null, to ActivityStarter before finishing.
 */
package com.garletra.android.framework.tm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;

import androidx.annotation.NonNull;

public class AsmIntentHelperActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent activityStarterIntent = getIntent();

        switch (ActivityStarter.getState(activityStarterIntent)) {
            case New:
                ActivityStarter.setActivity(this, activityStarterIntent);
                Logger.d("AsmIntentHelperActivity", "AsmIntentHelperActivity onCreate");
                break;
            // When recreated after the operation was started, the activity only re-registers
            // itself and returns without launching the operation again.
            case Started:
                ActivityStarter.setActivity(this, activityStarterIntent);
                return;
            // A result was already delivered, so a recreated activity has nothing left to do.
            case Completed:
                Logger.e("AsmIntentHelperActivity", "Activity had been recreated in Completed state and will be finished.");
                finish();
                return;
            default:
                return;
        }

        Intent operationIntent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
        operationIntent.setComponent((ComponentName) activityStarterIntent.getParcelableExtra("COMPONENT_NAME"));
        operationIntent.setType("application/fido.uaf_asm+json");
        operationIntent.putExtra("message", activityStarterIntent.getStringExtra("IN_PARAM"));

        try {
            // onActivityResult ignores the request code, as this is the only request started.
            startActivityForResult(operationIntent, 0 /* requestCode */);
        } catch (ActivityNotFoundException | SecurityException ex) {
            // If no activity matches or the launch is denied, the caller receives a null result.
            finishWithResult(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);

        Logger.d("AsmIntentHelperActivity", "AsmIntentHelperActivity onActivityResult" +
                (resultCode == RESULT_CANCELED ? " RESULT_CANCELED" : ""));

        String result = null;
        // A cancelled reply or a missing intent leaves result null.
        if (resultCode == RESULT_OK && intentData != null)
            result = intentData.getStringExtra("message");

        finishWithResult(result);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("AsmIntentHelperActivity", "AsmIntentHelperActivity onConfigurationChanged");
    }

    // Prevent interruption if back pressed
    @Override
    public void onBackPressed() {
    }

    /**
     * The result is stored only in state Started; state New throws because setActivity was never
     * called, and any other state just finishes.
     */
    private void finishWithResult(String result) {
        if(ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started)
            ActivityStarter.setResult(getIntent(), result);
        else if(ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
            throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
        }
        finish();
    }
}
