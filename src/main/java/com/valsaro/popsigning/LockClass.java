/*
 * Eagerly creates one stateless instance that getInstance hands to every caller; the private
 * constructor prevents any other.
 */
package com.valsaro.popsigning;

public class LockClass {
    private static final LockClass ourInstance = new LockClass();

    public static synchronized LockClass getInstance() {
        return ourInstance;
    }

    private LockClass() {
    }
}
