package com.symerex.client.connect.core.login

/**
 * Shares the "Login" log tag value with PostAuthLoginSequenceHandler.
 */
private const val TAG = "Login"
