/*
 * Shows a title and a list of strings from the launching intent's extras as a selection dialog,
 * and reports the outcome through ActivityStarter against that same intent. onCreate registers the
 * activity with ActivityStarter, checks the extras and wires the list. A tap reports the item's
 * position. A back press, or a pause after the window is attached, reports RESULT_OK instead. Each
 * of these paths then finishes the activity. The attachedToWindow flag is set in
 * onAttachedToWindow and is read in onPause.
 */
package com.dorrotro.android.client.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotro.android.common.R;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class SelectFromDialogActivity extends FragmentActivity {
    private static final String TAG = SelectFromDialogActivity.class.getSimpleName();
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
    /**
     * Set once the window is attached and never cleared. A pause before attachment therefore
     * neither reports a result nor finishes the activity.
     */
    private boolean attachedToWindow = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.i(TAG, "onAttachedToWindow");
        attachedToWindow = true;
    }

    @Override
    public void onBackPressed() {
        Logger.i(TAG, "onBackPressed called");

        // RESULT_OK is -1 in Android, so a back press reports a value that cannot clash with a
        // list position, since positions start at 0.
        ActivityStarter.setResult(getIntent(), RESULT_OK);
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.v(TAG, "onCreate");

        if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false)) {
            ShowWhenLocked.enable(this);
        }

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.nnl_select_from_dialog_layout);

        final Intent intent = getIntent();
        // New and Started both register this instance with the intent. Completed stops here,
        // before the extras are read or the list is shown.
        switch (ActivityStarter.getState(intent)) {
            case New:
                ActivityStarter.setActivity(this, intent);
                break;
            case Started:
                ActivityStarter.setActivity(this, intent);
                break;
            case Completed:
                // Reached when the activity is recreated after it has already completed.
                Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
                this.finish();
                return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null)
            throw new IllegalStateException("Unexpected empty bundle.");

        ArrayList<String> list = extras.getStringArrayList("DIALOGLIST");
        Logger.v(TAG, "items: " + list);

        // A missing list and a list of fewer than two items are both rejected, so a one-item list
        // also throws.
        if (list == null || list.size() < 2)
            throw new IllegalStateException("DIALOGLIST is not set");

        String title = extras.getString("DIALOGTITLEID");
        Logger.v(TAG, "title: " + title);

        if (title == null || "".equals(title))
            throw new IllegalStateException("DIALOGTITLEID is not set");

        TextView textView = findViewById(R.id.dialogHeaderText);
        textView.setText(title);

        ListView listView = this.findViewById(R.id.dialogListView);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            this,
            R.layout.nnl_select_from_dialog_list_item, list
        );
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The zero-based position becomes the result; for example, tapping the third
                    // item reports 2.
                    ActivityStarter.setResult(getIntent(), position);
                    SelectFromDialogActivity.this.finish();
                }
            }
        );
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "onPause called");

        super.onPause();
        // In the Started state RESULT_OK is reported and in the New state the pause throws. Any
        // other state finishes without reporting anything.
        if (attachedToWindow) {
            if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
                ActivityStarter.setResult(getIntent(), RESULT_OK);
            } else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
                throw new IllegalStateException("Illegal ActivityStarter state, should call ActivityStarter.setActivity first");
            }

            finish();
        }
    }
}
