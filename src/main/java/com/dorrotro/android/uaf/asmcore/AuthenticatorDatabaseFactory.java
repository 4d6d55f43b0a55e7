package com.dorrotro.android.uaf.asmcore;

import android.content.Context;

import com.garletra.android.framework.tm.core.prov.CryptoModule;

/**
 * Creates the store of an authenticator. A roaming authenticator keeps its registrations itself;
 * its store then holds only the kernel config and tokens the ASM keeps.
 */
public final class AuthenticatorDatabaseFactory {
    private AuthenticatorDatabaseFactory() {
    }

    public static AuthenticatorDatabase createAuthenticatorStore(boolean roaming, String aaid, CryptoModule cryptoModule,
                                                                 Context context, AKProcessor akProcessor) {
        return new AuthenticatorDatabase(roaming ? aaid + "_roaming" : aaid, cryptoModule, context);
    }
}
