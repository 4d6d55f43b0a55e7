/*
 * Gson data holder for quick-auth data. setName returns the Algorithm itself, so the name can be
 * set inside a chained expression.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * Quick-auth data: the locally computed challenge and how it was derived.
 */
public class QuickAuthData {
    @Expose public String challenge;
    @Expose public String saltSuffix;
    /**
     * Boxed fields stay null until set, and Gson by default leaves null fields out instead of
     * writing 0.
     */
    @Expose public Integer keyLength;
    @Expose public String clientTime;
    @Expose public Algorithm algorithm;

    public static class Algorithm {
        @Expose public String name;
        @Expose public Integer minIterations;
        @Expose public String iterations;

        public Algorithm setName(String name) {
            this.name = name;
            return this;
        }
    }
}
