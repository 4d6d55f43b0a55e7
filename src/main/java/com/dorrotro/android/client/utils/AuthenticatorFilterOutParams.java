/*
 * A filter's result, filled through setters that each return this, so a filter can build and
 * return it in one expression, e.g. new AuthenticatorFilterOutParams().setOperationCanceled(true).
 * Fields not set stay null or false.
 */
package com.dorrotro.android.client.utils;

import java.util.List;

/**
 * Output of an IAuthenticatorFilter: the remaining choices, or a cancel.
 */
@SuppressWarnings("rawtypes")
public class AuthenticatorFilterOutParams {
    public List authenticators;
    public boolean operationCanceled;
    public boolean operationSystemCanceled;

    public AuthenticatorFilterOutParams setAuthenticators(List authenticators) {
        this.authenticators = authenticators;
        return this;
    }

    public AuthenticatorFilterOutParams setOperationCanceled(boolean canceled) {
        this.operationCanceled = canceled;
        return this;
    }

    public AuthenticatorFilterOutParams setOperationSystemCanceled(boolean canceled) {
        this.operationSystemCanceled = canceled;
        return this;
    }
}
