package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.content.Intent;

import com.garletra.android.framework.service.Mfac;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.Utils;

import org.fidoalliance.intent.api.UAFIntentType;
import org.fidoalliance.uaf.client.UAFMessage;

import java.util.Map;

/**
 * Entry of the UAF client for FIDO_OPERATION intents (FIDO UAF client API): DISCOVER,
 * CHECK_POLICY and UAF_OPERATION in, the matching *_RESULT intent out with its "errorCode" and
 * "discoveryData" or "message". The caller is this app, or for an intent the activity was started
 * with, the app that started it.
 */
public class UafIntentProcessor {
    private static final String TAG = UafIntentProcessor.class.getSimpleName();

    /**
     * @param silent true when the request must be answered without any UI
     * @return the result intent; runs off the main thread, as the authenticators' UI waits on it
     */
    public Intent processIntent(Intent intent, Activity activity, boolean silent) {
        Mfac.init(activity.getApplicationContext());
        String type = intent.getStringExtra("UAFIntentType");
        Intent result = new Intent();
        UafProcessor processor = new UafProcessor(activity);
        if (UAFIntentType.DISCOVER.name().equals(type)) {
            result.putExtra("UAFIntentType", UAFIntentType.DISCOVER_RESULT.name());
            result.putExtra("discoveryData", processor.discover(activity));
            result.putExtra("errorCode", Outcome.SUCCESS.getUafClientErrorCode());
            return result;
        }
        boolean checkPolicy = UAFIntentType.CHECK_POLICY.name().equals(type);
        if (!checkPolicy && !UAFIntentType.UAF_OPERATION.name().equals(type)) {
            Logger.e(TAG, "Unknown intent type " + type);
            result.putExtra("errorCode", Outcome.PROTOCOL_ERROR.getUafClientErrorCode());
            return result;
        }
        result.putExtra("UAFIntentType", checkPolicy ? UAFIntentType.CHECK_POLICY_RESULT.name() : UAFIntentType.UAF_OPERATION_RESULT.name());
        Gson gson = new Gson();
        UAFMessage message = gson.fromJson(intent.getStringExtra("message"), UAFMessage.class);
        boolean external = intent == activity.getIntent() || intent.hasExtra("remote");
        UafProcessor.UafRequestTask task = new UafProcessor.UafRequestTask();
        task.mCheckPolicy = checkPolicy;
        task.mUafMessage = message == null ? null : message.uafProtocolMessage;
        task.mActivity = activity;
        task.mSilent = silent;
        task.mCallerPackage = external ? activity.getCallingPackage() : activity.getPackageName();
        task.mChannelBindings = gson.fromJson(intent.getStringExtra("channelBindings"), new TypeToken<Map<String, String>>() {}.getType());
        if (task.mUafMessage == null || task.mCallerPackage == null) {
            result.putExtra("errorCode", (task.mUafMessage == null ? Outcome.PROTOCOL_ERROR : Outcome.APP_NOT_FOUND).getUafClientErrorCode());
            return result;
        }
        task.mFacetID = Utils.computeFacetID(activity, task.mCallerPackage, Utils.Algorithm.SHA1);
        UafProcessor.Result outcome = processor.process(task);
        result.putExtra("errorCode", outcome.outcome.getUafClientErrorCode());
        if (outcome.outcome == Outcome.SUCCESS) {
            UAFMessage response = new UAFMessage();
            response.uafProtocolMessage = outcome.uafMessage == null ? "" : outcome.uafMessage;
            result.putExtra("message", gson.toJson(response));
        }
        return result;
    }
}
