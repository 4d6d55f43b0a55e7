package com.dorrotro.android.client.appsdk;

/**
 * Source of an app's own authenticator selection screen. This app registers none, so getInstance
 * is null and the client shows its built-in SelectAuthenticatorActivity.
 */
public abstract class AsmSelectionUIFactory {
    private static AsmSelectionUIFactory instance;

    public static AsmSelectionUIFactory getInstance() {
        return instance;
    }

    public abstract AsmSelectionUI createAsmSelectionUIInstance();
}
