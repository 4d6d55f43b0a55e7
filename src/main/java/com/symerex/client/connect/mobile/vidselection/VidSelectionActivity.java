/*
 * Screen that lists the vids from VidManager and lets the user pick one. onCreate registers a
 * local receiver for "action-download-task-completed", sets up the list, and loads vids on the io
 * scheduler, with results handled on the main thread. The loaded list is filtered to vid_status
 * "live" unless a flag admits every entry, then shown with the stored vid scrolled into view.
 * Picking a vid shows the progress bar, calls VidManager.setupVid and broadcasts
 * "vid-select-event"; when the completion broadcast arrives, the receiver hides progress,
 * unregisters itself and finishes. Alert handling is subscribed in onResume and dropped in
 * onPause.
 */
package com.symerex.client.connect.mobile.vidselection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.ui.ScrollOnFocusRecyclerView;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.data.Vid;
import com.valsaro.TVision.R;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tv.client.core.common.analytics.Analytics;
import h.i.a.c.a.debug.FeatureFlags2;
import app.tv.client.connect.core.util.SharedPrefsManager;
import app.tv.client.core.common.data.rx.AlertSubscriber;
import app.core.config.dictionary.ClientDictionary;
import app.tv.client.core.common.dialog.alert.AlertManager;
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks;
import com.symerex.client.connect.core.log.AppLogs;
import app.tv.client.connect.core.vid.VidManager;
import app.vid.VidListAdapter;
import app.util.delay.AccessibilityTextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import rx.Subscriber;
import rx.Subscription;

public class VidSelectionActivity extends Activity {
    private static final String logTag = VidSelectionActivity.class.getSimpleName();

    /**
     * Alert subscriber that is non-null only between onResume and onPause.
     */
    private Subscriber<FilterDialogCallbacks> subscription;
    /**
     * Non-null from onCreate until the completion broadcast arrives or onDestroy runs, whichever
     * comes first.
     */
    private DownloadCompletedReceiver receiver;
    /**
     * Handle for the vid-list load; onDestroy unsubscribes it so a late result does not reach the
     * views of a destroyed activity.
     */
    private Subscription vidsSubscription;

    private ProgressBar progressBar;
    private TextView emptyMessageView;
    private ScrollOnFocusRecyclerView recyclerView;
    /**
     * Created empty in initRecyclerView and only ever appended to, so each loaded batch adds to
     * what is already there.
     */
    private List<Vid> vids;
    private VidListAdapter vidAdapter;

    @SuppressWarnings("Convert2MethodRef")
    private VidListAdapter.VidSelectListener vidClickListener = vid -> onVidSelected(vid);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below and in initRecyclerView must exist in this layout, or the
        // casts and later calls fail.
        setContentView(R.layout.activity_choose_provider);

        emptyMessageView = (TextView) findViewById(R.id.txt_empty_vid_list_msg);
        progressBar = (ProgressBar) findViewById(R.id.vid_selection_progress_bar);

        // Registered before any selection can happen, so the completion broadcast that follows
        // setupVid is not missed.
        registerDownloadReceiver();
        Analytics.logScreenView("VID Selection");
        AppLogs.getLog().handleEvent(new ViewedScreenEvent("VID Selection"));

        // Must run before loadVids, because it creates the vids list that onVidsLoaded adds to.
        initRecyclerView();
        loadVids(getString(R.string.default_config_product_group));
    }

    @Override
    public void onDestroy() {
        // Releases the receiver and any pending load before the views go away.
        unregisterDownloadReceiver();
        if (vidsSubscription != null) {
            vidsSubscription.unsubscribe();
            vidsSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed;
        // Back is consumed without calling super, so the default back handling does not run and
        // the user cannot leave this screen with the back key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                processed = true;
            } break;

            default:
                processed = super.onKeyUp(keyCode, event);
        }

        return processed;
    }

    @Override
    public void onPause() {
        unsubscribeFromAlerts();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToAlerts();

        // On devices other than Fire TV, the hint is spoken on every resume; on Fire TV the hint
        // is only spoken with the empty message.
        if (AppManager.getDeviceType() != DeviceType.FIRE_TV)
        {
            AppManager.getModels().getVoiceOver().announce(ClientDictionary.getInstance().getString(R.string.accessibility_vid_hint));
        }
    }

    private void onVidsLoaded(List<Vid> list) {
        // Handles the first filtering step; if hasFirstItem rejects the raw list, the empty
        // message is shown and nothing is added.
        if (AccessibilityTextUtils.hasFirstItem(list))
        {
            // Boolean.TRUE.equals treats a null flag value as false, so a missing flag falls back
            // to live-only filtering.
            if (Boolean.TRUE.equals(FeatureFlags2.config.makeAllVIDsLive()))
            {
                vids.addAll(list);
            }
            else
            {
                for (Vid vid : list)
                {
                    String status = vid.vid_status;
                    // The constant comes first in this comparison, so a vid with a null status is
                    // skipped rather than throwing.
                    if ("live".equals(status))
                    {
                        vids.add(vid);
                    }
                }
            }

            // The check is repeated after filtering, because a non-empty list in which no entry is
            // "live" still ends at the empty message.
            if (AccessibilityTextUtils.hasFirstItem(vids))
            {
                setProgressVisibility(View.GONE);

                vidAdapter = new VidListAdapter(vids, vidClickListener);
                recyclerView.setAdapter(vidAdapter);

                // Finds the stored vid by List.indexOf, which relies on Vid's equals; -1 means the
                // stored vid is not in the filtered list, and then no scroll happens.
                int index = vids.indexOf(SharedPrefsManager.getInstance().getVid());
                if (index != -1)
                {
                    recyclerView.scrollToPosition(index);
                }
            }
            else
            {
                showEmptyMessage();
            }
        }
        else
        {
            showEmptyMessage();
        }
    }

    /**
     * A load failure is logged and shown the same way as an empty result, so the user sees the
     * empty message in both cases.
     */
    private void onVidsLoadError(Throwable throwable) {
        AppLogs.getLog().e(logTag, "Error while loading vids {}", throwable.getMessage());
        showEmptyMessage();
    }

    private void onVidSelected(Vid vid) {
        AppLogs.getLog().d(logTag, "Vid selected {}", vid);

        // The progress bar stays visible until DownloadCompletedReceiver hides it and finishes the
        // activity.
        setProgressVisibility(View.VISIBLE);
        VidManager.getInstance().setupVid(vid);

        // Local broadcast with the action "vid-select-event" and no extras; receivers learn which
        // vid was chosen from VidManager, not from the intent.
        Intent selectionIntent = new Intent("vid-select-event");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(selectionIntent);
    }

    private void loadVids(String productGroup) {
        setProgressVisibility(View.VISIBLE);

        // Loads on the io scheduler and delivers on the Android main thread, because onVidsLoaded
        // and onVidsLoadError touch views.
        vidsSubscription = VidManager.getInstance().getVidsList(getApplicationContext(), productGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onVidsLoaded(list), throwable -> onVidsLoadError(throwable));
    }

    private void registerDownloadReceiver() {
        receiver = new DownloadCompletedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action-download-task-completed");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    private void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    private void initRecyclerView() {
        recyclerView = (ScrollOnFocusRecyclerView) findViewById(R.id.vid_selection_recycler_view);
        // The same dictionary string is also the hint spoken in onResume and in showEmptyMessage.
        recyclerView.setContentDescription(ClientDictionary.getInstance().getString(R.string.accessibility_vid_hint));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        vids = new ArrayList<>();
    }

    /**
     * Hides both the progress bar and the list, then speaks the message. On Fire TV it announces
     * the hint and the message text together, joined by ","; on other devices it announces only
     * the message, 2000 ms later.
     */
    private void showEmptyMessage() {
        setProgressVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if (AppManager.getDeviceType() == DeviceType.FIRE_TV)
        {
            String combinedText = AccessibilityTextUtils.listToSpacedString(ClientDictionary.getInstance().getString(R.string.accessibility_vid_hint), ",", emptyMessageView.getText());
            AppManager.getModels().getVoiceOver().announce(combinedText);
        }
        else
        {
            AppManager.getModels().getVoiceOver().announceWithDelay(emptyMessageView.getText().toString(), 2000L);
        }
    }

    private void subscribeToAlerts() {
        // A new subscriber is built on each resume, because onPause unsubscribes the previous one
        // and sets the field to null.
        subscription = new AlertSubscriber<FilterDialogCallbacks>() {
            @Override
            public void onNext(FilterDialogCallbacks params) {
                AlertManager.getInstance().showAlertFromUIThread(params, VidSelectionActivity.this);
            }
        };
        AlertManager.getInstance().subscribe(subscription);
    }

    private void unregisterDownloadReceiver() {
        // The null guard makes a second call do nothing, which happens when the receiver has
        // already unregistered itself before onDestroy.
        if(receiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void unsubscribeFromAlerts() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public final class DownloadCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires once per activity: it unregisters itself and then closes the screen, returning
            // control to the caller after a vid has been set up.
            setProgressVisibility(View.GONE);
            unregisterDownloadReceiver();
            finish();
        }
    }
}
