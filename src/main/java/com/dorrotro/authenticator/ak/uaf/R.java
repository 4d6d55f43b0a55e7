package com.dorrotro.authenticator.ak.uaf;

/**
 * Empty placeholder resource class.
 */
public final class R {
}
