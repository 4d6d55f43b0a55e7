/*
 * A broadcast receiver that, on any received intent, schedules a network time sync, then sets
 * isBroadCasted to true.
 */
package com.valsaro.popsigning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class InternetChangeListener extends BroadcastReceiver {

    public boolean isBroadCasted = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkTimeUtil.init(context).scheduleNetworkSync();
        this.isBroadCasted = true;
    }
}
