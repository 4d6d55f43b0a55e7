package com.dorrotro.android.client.appsdk;

import android.content.Context;

import java.util.List;

/**
 * An app's own screen for choosing among several authenticators (see AsmSelectionUIFactory).
 */
public interface AsmSelectionUI {

    enum OperationType {
        Reg,
        Auth
    }

    /**
     * @param authenticators one entry per choice
     * @return the chosen index, -1 when the user cancels, -2 when the system does
     */
    @SuppressWarnings("rawtypes")
    Integer openUI(Context context, List authenticators, OperationType operationType, boolean showWhenLocked);
}
