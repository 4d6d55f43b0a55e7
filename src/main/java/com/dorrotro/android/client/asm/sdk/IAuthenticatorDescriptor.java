/*
 * Base class for describing an authenticator. Subclasses must supply the selector and matcher
 * classes, the user verification methods and int values for title, description and icon. The other
 * settings have overridable defaults: software matcher protection, the default transaction UI, no
 * settings and no extension processors. The AAID map starts empty, and getAAIDInfo returns that
 * same live map.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.asm.api.MatcherProtection;
import com.dorrotro.android.client.asm.api.UserVerification;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class IAuthenticatorDescriptor {
    public final Map<String, AAIDInfo> mAAIDInfoList;

    public static class AAIDInfo {
        public String aaid;
        public String label;
    };

    public IAuthenticatorDescriptor()
    {
        mAAIDInfoList = new HashMap<>();
    }

    public enum TransactionUI {
        None,
        Default,
        Custom
    }

    public abstract Class<? extends IAKSelector> getAuthenticatorSelectorClass();

    public abstract Class<? extends IMatcher> getMatcherClass();

    public abstract EnumSet<UserVerification> getUserVerification();

    public MatcherProtection getMatcherProtection() { return MatcherProtection.MATCHER_PROTECTION_SOFTWARE; }

    public abstract int getTitle();

    public abstract int getDescription();

    public abstract int getIcon();

    public TransactionUI getTransactionUIType()
    {
        return TransactionUI.Default;
    }

    public ArrayList<String> getExtensionProcessors()
    {
        // The default is null, not an empty list, so callers must check for null.
        return null;
    }

    public boolean hasSettings(){
        return(false);
    }

    public boolean isAKManagedMatcher() { return false; }

    public Map<String, AAIDInfo> getAAIDInfo()
    {
        return mAAIDInfoList;
    }
}
