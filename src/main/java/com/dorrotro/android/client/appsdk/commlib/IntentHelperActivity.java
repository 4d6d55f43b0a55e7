/*
 * Bridges an intent-based UAF request to the UAF client and returns the client's answer through
 * ActivityStarter, keyed by the intent that launched this activity. On first creation (state New),
 * onCreate registers itself with ActivityStarter and forwards the incoming extras through
 * UafAppSdkIntent. When the client's activity returns, onActivityResult turns the reply into a
 * FidoOut and posts it with ActivityStarter.setResult. The stored state (New, Started, Completed)
 * decides whether a recreated instance sends the request, only reattaches, or just closes.
 * onDestroy posts a CANCELED FidoOut through the same call.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.uaf.UafIntentParser;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkIntent;

import androidx.annotation.NonNull;

public class IntentHelperActivity extends Activity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("IntentHelperActivity", "IntentHelperActivity onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ")");
        // finish() only schedules the close, so the rest of this method still runs and posts the
        // result.
        finish();

        if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
            FidoOut fidoOut;
            // resultCode - Activity.RESULT_OK = -1, Activity.RESULT_CANCELED = 0
            if (resultCode == -1 || resultCode == 0) {
                fidoOut = UafIntentParser.parseUafResponseIntent(data);

                // A FAILURE parsed from a RESULT_CANCELED return is reported as CANCELED, while a
                // FAILURE that came with RESULT_OK stays FAILURE.
                if (fidoOut.fidoStatus.equals(ResultType.FAILURE) && resultCode == 0) {
                // User cancelled
                    fidoOut.fidoStatus = ResultType.CANCELED;
                }

            }
            else {
                // Any other result code, such as RESULT_FIRST_USER (1), becomes PROTOCOL_ERROR,
                // and the returned data is not parsed.
                fidoOut = new FidoOut();
                fidoOut.fidoStatus = ResultType.PROTOCOL_ERROR;
            }
            Logger.i("IntentHelperActivity", "return from onActivity Result");
            ActivityStarter.setResult(getIntent(), fidoOut);
        }
        else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New ) {
            throw new IllegalStateException( "Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Completed means a result was already posted, so a recreated instance closes. Started
        // means the request is already out, so a recreated instance only reattaches without
        // sending it again.
        switch (ActivityStarter.getState(intent)) {
            case Completed:
                Logger.e("IntentHelperActivity", "Activity had been recreated in Completed state and will be finished.");
                finish();
                return;

            case New:
                ActivityStarter.setActivity(this, intent);

                Logger.d( "IntentHelperActivity", "IntentHelperActivity onCreate" );
                // A fresh intent carries the caller's extras but not this activity's component or
                // flags.
                Intent outgoingIntent = new Intent();
                outgoingIntent.putExtras(intent);
                // Send message to the UAF Client
                Outcome outcome = UafAppSdkIntent.instance().processUAFMessage(this, outgoingIntent);

                // Only NOT_INSTALLED is answered here. Any other outcome posts nothing yet, and
                // the result is later posted from onActivityResult or onDestroy.
                if( outcome == Outcome.NOT_INSTALLED ){
                    Logger.i("IntentHelperActivity", "Return not installed error");
                    finish();
                    FidoOut fidoOut = new FidoOut();
                    fidoOut.fidoResponse = null;
                    fidoOut.fidoStatus = ResultType.fromOutcome(outcome);
                    ActivityStarter.setResult(getIntent(), fidoOut);
                }
                break;

            case Started:
                ActivityStarter.setActivity(this, intent);
                break;

        }
    }

    /**
     *
     * Back button should be disabled.
     */
    @Override
    public void onBackPressed() {
        // Disabled
    }

    @Override
    public void onDestroy()
    {

        FidoOut fidoOut = new FidoOut();
        fidoOut.fidoStatus = ResultType.CANCELED;
        ActivityStarter.setResult(getIntent(), fidoOut);
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d( "IntentHelperActivity", "IntentHelperActivity onConfigurationChanged" );
    }

}
