/*
 * Defers opening the NAL activity for a server-requested action until the observable built in
 * AsdkImpl.startNalFlowFor is subscribed. It holds the profile, action and oauth params captured
 * at build time, and passes the emitter to the activity, which delivers the result or error.
 */
package com.valsaro.asdk;

import android.content.Context;

import com.valsaro.nalactivitysdk.NALActivity;
import com.valsaro.ras.model.UserInfo;

import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import timber.log.Timber;

public final class NalActionsSubscriber<T> implements ObservableOnSubscribe<T> {

    private final Context context;
    private final UserInfo userInfo;
    private final boolean isAuthCodeRequired;
    private final String action;
    private final Map<String, String> oauthParams;
    private final AsdkImpl asdkImpl;

    public NalActionsSubscriber(final AsdkImpl asdkImpl, final Context context,
                         final UserInfo userInfo, final boolean isAuthCodeRequired,
                         final String action, final Map<String, String> oauthParams) {
        this.asdkImpl = asdkImpl;
        this.context = context;
        this.userInfo = userInfo;
        this.isAuthCodeRequired = isAuthCodeRequired;
        this.action = action;
        this.oauthParams = oauthParams;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
        Timber.i("AsdkImpl: Opening the NALActivity to handle actions");
        // The view is read from the agent at subscribe time, so an override set after the flow was
        // built still applies.
        NALActivity.startNalActivityForActions(context, userInfo, isAuthCodeRequired, action, oauthParams, asdkImpl.getNalView(), emitter);
    }
}
