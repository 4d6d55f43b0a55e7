package com.dorrotro.android.uaf.framework.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.AppFinder;

/**
 * Sends UAF requests to another app's UAF client by intent (FIDO UAF client API): a
 * FIDO_OPERATION activity of the chosen package, started for a result.
 */
public final class UafAppSdkIntent {
    private static final String TAG = UafAppSdkIntent.class.getSimpleName();
    private static final UafAppSdkIntent instance = new UafAppSdkIntent();
    private static final int REQUEST_CODE = 0x0FD0;
    private String clientPackage;

    private UafAppSdkIntent() {
    }

    public static UafAppSdkIntent instance() {
        return instance;
    }

    /**
     * @param options unused
     * @return NOT_INSTALLED when the package has no FIDO_OPERATION activity
     */
    public Outcome init(Context context, Object options, String packageName) {
        Intent intent = new Intent(AppFinder.INTENT_ACTION).setType(AppFinder.MIME_TYPE_CLIENT).setPackage(packageName);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Logger.e(TAG, "No UAF client activity in " + packageName);
            return Outcome.NOT_INSTALLED;
        }
        clientPackage = packageName;
        return Outcome.SUCCESS;
    }

    /** Starts the client with the request; its result comes to the activity's onActivityResult. */
    public Outcome processUAFMessage(Activity activity, Intent request) {
        if (clientPackage == null) {
            return Outcome.NOT_INSTALLED;
        }
        Intent intent = new Intent(request).setAction(AppFinder.INTENT_ACTION).setPackage(clientPackage);
        intent.setComponent(null);
        intent.setType(AppFinder.MIME_TYPE_CLIENT);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return Outcome.NOT_INSTALLED;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        return Outcome.SUCCESS;
    }
}
