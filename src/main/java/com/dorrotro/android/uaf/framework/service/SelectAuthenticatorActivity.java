/*
 * Shows the caller's authenticator groups as a list and returns the picked row through
 * ActivityStarter as an integer result code. Each group becomes one Choice whose title and
 * description join its members' titles and descriptions with newlines, and whose icon comes from
 * the group's first member. A tap returns the row position, the back key or cancel button returns
 * -1, and any pause after the window is attached returns -2. Results are delivered only while
 * ActivityStarter reports the Started state; a Completed intent finishes at once without building
 * the list.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;
import com.dorrotro.android.mfac.uaf.R;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * User interface for selecting authenticator from a list of possible choices.
 * Returns a result back to the caller and has no autonomic operation.
 */
public class SelectAuthenticatorActivity extends FragmentActivity {

    /**
     * Option to show the activity on top of the lock screen.
     */
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";

    /**
     * TAG.
     */
    private static final String TAG = "SelectAuthenticatorActivity";

    // Statics

    /**
     * Complete activity.
     * @param selectAuthenticatorActivity parent activity.
     * @param which return code.
     */
    public static void finishWithResult(final SelectAuthenticatorActivity selectAuthenticatorActivity, final int which) {
        // Routes through setResultAndFinish, so list taps and the cancel button get the same state
        // checks as back and pause.
        selectAuthenticatorActivity.setResultAndFinish(which);
    }

    /**
     * Activity adapter.
     */
    private ArrayAdapterItem adapter;

    /**
     * List of choices.
     */
    public final ArrayList<Choice> choices = new ArrayList<>();

    /**
     * Is activity attached.
     */
    private boolean attached = false;


    // Methods

    /**
     * Attached to window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow");
        // Until this flag is set, onPause does not end the selection, so a pause during startup
        // does not report a system cancel.
        attached = true;
    }


    /**
     * OnBackPressed handler.
     */
    @Override
    public void onBackPressed() {
        Logger.v(TAG, "onBackPressed");
        // Back does not simply close the screen; it reports -1 so the caller gets a result, which
        // UIAuthenticatorFilter turns into a canceled operation.
        setResultAndFinish(-1); // user cancel
    }


    /**
     * OnCreate handler.
     * @param savedInstanceState state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "onCreate");
        // Runs before setContentView so the window can appear above the lock screen when the
        // caller asked for it.
        if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false)) {
            ShowWhenLocked.enable(this);
        }

        setContentView(R.layout.nnl_mfac_uaf_select_authenticator);

        final Intent callerIntent = getIntent();
        // A missing extras bundle means ActivityStarter has no request data to read, so startup
        // fails instead of showing an empty list.
        if (callerIntent.getExtras() == null) {
            throw new IllegalStateException("Unexpected empty bundle.");
        }

        // New and Started both register this instance with ActivityStarter, which
        // setResultAndFinish needs; without it, New would throw there.
        switch (ActivityStarter.getState(callerIntent)) {
            case New:
                ActivityStarter.setActivity(this, callerIntent);
                break;
            case Started:
                ActivityStarter.setActivity(this, callerIntent);
                break;
            case Completed:
                //This intent was already completed: redelivered to new instance, finish
                Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
                finish();
                return;
        }

        // The incoming data is cast through a raw ArrayList; each element must be a List of
        // AuthenticatorInfo, or the loop below throws ClassCastException.
        ArrayList<List<AuthenticatorInfo>> groups = (ArrayList<List<AuthenticatorInfo>>) (ArrayList) ActivityStarter.getIncomingData(callerIntent);
        for (List<AuthenticatorInfo> group : groups) {
            final StringBuilder titles = new StringBuilder();
            final StringBuilder description = new StringBuilder();
            for (AuthenticatorInfo info : group) {
                // Newlines go only between entries, so a group with titles "A" and "B" gives the
                // title "A\nB" with no trailing newline.
                if (titles.length() > 0) {
                    titles.append("\n");
                }
                titles.append(info.title);
                if (description.length() > 0) {
                    description.append("\n");
                }
                description.append(info.description);
            }
            // The icon comes from the first member only, and an empty group makes get(0) throw
            // IndexOutOfBoundsException.
            choices.add(new Choice(titles.toString(), description.toString(), group.get(0).icon));
        }

        // Rows follow the order of choices, which follows the order of groups, so a clicked
        // position is also an index into the caller's list.
        adapter = new ArrayAdapterItem(this, R.layout.nnl_mfac_uaf_authenticator_row, choices);

        Button cancelScreen = (Button) findViewById(R.id.cancel_button);
        cancelScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finishWithResult(SelectAuthenticatorActivity.this, -1);
            }
        });

        // set the array adapter
        ListView authListView = (ListView) findViewById(R.id.auth_list_view);
        authListView.setAdapter(adapter);


        // Set the ItemClick listener
        authListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long arg3) {
                // finish() does not stop this handler, so the adapter refresh below still runs
                // after the result is set.
                finishWithResult(SelectAuthenticatorActivity.this, position);
                getAdapter(SelectAuthenticatorActivity.this).notifyDataSetChanged();
            }
        });


        //Set the LongItem click listener
        authListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // For example, title "A" and description "d" show as "[A]" with "d" on the next
                // line. Returning true consumes the long press, so no item click follows.
                showMessage(SelectAuthenticatorActivity.this, String.format("[%1$s]%n%2$s", choices.get(position).getTitle(), choices.get(position).getDescription()));
                return true;
            }
        });
    }


    @Override
    public void onPause() {
        Logger.i(TAG, "onPause");
        super.onPause();
        if (attached) {
            // Once attached, any pause, such as another window coming forward, ends the selection
            // with -2.
            setResultAndFinish(-2); // system cancel
        }
    }

    // Static Methods

    // Getters

    /**
     * Activity adapter.
     * @param activity activity.
     * @return adapter.
     */
    public static ArrayAdapterItem getAdapter(final SelectAuthenticatorActivity activity) {
        return activity.adapter;
    }

    /**
     * Show message dialog.
     * @param activity activity context.
     * @param message  message.
     */
    public static void showMessage(final SelectAuthenticatorActivity activity, final String message) {
        activity.showMessageDialog(message);
    }

    // Methods


    /**
     * Create Dialog with message.
     * @param msg message.
     */
    private void showMessageDialog(final String msg) {
        Dialog dlgMessage = new Dialog(this, R.style.NNLMessageDialogTheme);
        dlgMessage.setContentView(R.layout.nnl_mfac_uaf_message_dialog);
        TextView tvMessage = (TextView) dlgMessage.findViewById(R.id.tvMsg);
        tvMessage.setText(msg);
        // Touching outside the dialog closes only the dialog. The list stays open and no result is
        // set.
        dlgMessage.setCanceledOnTouchOutside(true);
        dlgMessage.show();
    }

    /**
     * Started stores the code with ActivityStarter and finishes. New throws because setActivity
     * was never called. Completed does nothing, so a second result for the same intent is ignored.
     */
    private void setResultAndFinish(final int resultCode) {
        if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
            ActivityStarter.setResult(getIntent(), resultCode);
            finish();
        } else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
            throw new IllegalStateException("Illegal AsctivityStarter state, should call AsctivityStarter.setActivity first");
        }
    }

    // Static Classes
    /**
     * Holds title, description and icon of one selectable entry.
     */
    public static class Choice {
        // Members
        public final String mTitle;

        public final String mDescription;

        /**
         * Holds the icon string of the group's first authenticator only.
         */
        public final String mIcon;

        /**
         * Constructor.
         * @param title       title.
         * @param description description.
         * @param icon        icon.
         */
        public Choice(final String title, final String description, final String icon) {
            mTitle = title;
            mDescription = description;
            mIcon = icon;
        }

        /**
         * Getter.
         * @return description.
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * Getter.
         * @return icon.
         */
        public String getIcon() {
            return mIcon;
        }

        /**
         * Getter.
         * @return title.
         */
        public String getTitle() {
            return mTitle;
        }
    }
}
