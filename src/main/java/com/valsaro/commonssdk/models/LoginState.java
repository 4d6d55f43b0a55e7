package com.valsaro.commonssdk.models;

/**
 * Web login state kept in RunTimeVariables; LoginStateHandler switches it.
 */
public enum LoginState {
    LOGGED_IN,
    LOGGED_OUT
}
