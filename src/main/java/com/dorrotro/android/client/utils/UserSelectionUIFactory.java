package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.asmsdk.R;

import java.util.ArrayList;

/**
 * Makes the UI that lets the user pick one of several accounts registered with an authenticator.
 * The UI is SelectFromDialogActivity.
 */
public final class UserSelectionUIFactory {
    private static final UserSelectionUIFactory instance = new UserSelectionUIFactory();

    public interface UserSelectionUI {
        /**
         * @return the index of the chosen name, -1 when the user cancels, -2 when the system does
         */
        int openUI(Context context, ArrayList<String> usernames, boolean showWhenLocked);
    }

    private UserSelectionUIFactory() {
    }

    public static UserSelectionUIFactory getInstance() {
        return instance;
    }

    public UserSelectionUI createUserSelectionUIInstance() {
        return new UserSelectionUI() {
            @Override
            public int openUI(Context context, ArrayList<String> usernames, boolean showWhenLocked) {
                Intent intent = new Intent(context, SelectFromDialogActivity.class);
                intent.putStringArrayListExtra("DIALOGLIST", usernames);
                intent.putExtra("DIALOGTITLEID", context.getString(R.string.nnl_asmsdk_uaf_select_user));
                intent.putExtra(SelectFromDialogActivity.KEY_SHOW_WHEN_LOCKED, showWhenLocked);
                Object result = ActivityStarter.startActivityForResult(context, intent, null, 60000);
                if (result == null) {
                    return -2;
                }
                // The dialog reports RESULT_OK (-1) when it is left without a choice.
                int index = (Integer) result;
                return index == Activity.RESULT_OK ? -1 : index;
            }
        };
    }
}
