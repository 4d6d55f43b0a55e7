/*
 * Narrows a list of authenticators to the one the user picks. It uses the UI from
 * AsmSelectionUIFactory when one is installed, and otherwise SelectAuthenticatorActivity. Lists of
 * at most one entry, or calls with checkPolicy set, pass through unchanged. The chosen index, -1,
 * -2 or null becomes the selected authenticator, a user cancel or a system cancel.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.content.Intent;

import com.dorrotro.android.client.appsdk.AsmSelectionUI;
import com.dorrotro.android.client.appsdk.AsmSelectionUIFactory;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.AuthenticatorFilterInParams;
import com.dorrotro.android.client.utils.AuthenticatorFilterOutParams;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;

import java.util.ArrayList;

/**
 * Provides implementation of separate UI selection for authenticator for AppSDK.
 */
public class UIAuthenticatorFilter implements IAuthenticatorFilter {

    /**
     * Construct.
     */
    public UIAuthenticatorFilter() {
        //Empty.
    }

    /**
     * Process user interface for authenticator.
     * @param params in parameter.
     * @return filtered out parameter.
     */
    @Override
    public AuthenticatorFilterOutParams process(final AuthenticatorFilterInParams params) {
        // No choice is asked for when there is nothing to choose, or when only a policy check is
        // being made.
        if (params.authenticators.size() <= 1 || params.checkPolicy) {
            return new AuthenticatorFilterOutParams().setAuthenticators(params.authenticators);
        }

        Integer result;
        if (AsmSelectionUIFactory.getInstance() != null) {
            // Reg maps to Reg; every other operation type maps to Auth.
            AsmSelectionUI.OperationType type = params.operationType.equals(IAuthenticatorFilter.OperationType.Reg) ? AsmSelectionUI.OperationType.Reg : AsmSelectionUI.OperationType.Auth;
            result = AsmSelectionUIFactory.getInstance().createAsmSelectionUIInstance().openUI(params.context, params.authenticators, type, params.showWhenLocked);
        } else {
            final Intent selectAuthenticatorIntent = new Intent(params.context, SelectAuthenticatorActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(params.context instanceof Activity)) {
                //if we call from service  - should start as first task
                selectAuthenticatorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            selectAuthenticatorIntent.putExtra(SelectAuthenticatorActivity.KEY_SHOW_WHEN_LOCKED, params.showWhenLocked);

            // The authenticators go out as incoming data, which the activity reads back as its
            // groups. The call waits for the activity's integer result, with 60000 passed as the
            // limit.
            result = (Integer) ActivityStarter.startActivityForResult(params.context, selectAuthenticatorIntent, params.authenticators, 60000);
        }

        // -1: canceled by the user, -2: canceled by the system
        if (result == null || result == -1) {
            return new AuthenticatorFilterOutParams().setOperationCanceled(true);
        } else if (result == -2) {
            return new AuthenticatorFilterOutParams().setOperationSystemCanceled(true);
        }

        ArrayList outList = new ArrayList<>();
        // The result is used as an index into the list, so result 2 selects the third
        // authenticator. Only that single entry is returned.
        outList.add(params.authenticators.get(result));

        return new AuthenticatorFilterOutParams().setAuthenticators(outList);
    }
}
