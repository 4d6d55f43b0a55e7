package com.dorrotro.android.client.utils;

import android.content.Context;

import java.util.List;

/**
 * Input of an IAuthenticatorFilter. authenticators holds one entry per choice: the group of
 * authenticators (List of AuthenticatorInfo) that one choice stands for.
 */
public class AuthenticatorFilterInParams {
    @SuppressWarnings("rawtypes")
    public List authenticators;
    public boolean checkPolicy;
    public IAuthenticatorFilter.OperationType operationType;
    public Context context;
    public boolean showWhenLocked;
}
