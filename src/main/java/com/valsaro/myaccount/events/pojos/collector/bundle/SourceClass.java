/*
 * Enumerates the sources an event bundle can carry, each tied to a lowercase wire string. A
 * reverse map built once when the class loads turns a wire string back into its constant.
 */
package com.valsaro.myaccount.events.pojos.collector.bundle;

import java.util.HashMap;
import java.util.Map;

public enum SourceClass {
    MY_ACCOUNT_CLIENT("my_account_client"),
    TROUBLESHOOTING("troubleshooting"),
    COUPLER("coupler"),
    GAMBIT("gambit");

    private final String value;
    private static Map<String, SourceClass> valuesByString = new HashMap<String, SourceClass>();

    static {
        for (SourceClass s : values()) {
            valuesByString.put(s.value, s);
        }
    }

    private SourceClass(String value) {
        this.value = value;
    }

    /**
     * An unknown or null string throws IllegalArgumentException instead of returning null.
     */
    public static SourceClass fromValue(String value) {
        SourceClass s = valuesByString.get(value);
        if (s == null) {
            throw new IllegalArgumentException(value);
        } else {
            return s;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
