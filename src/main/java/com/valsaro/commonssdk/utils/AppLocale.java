package com.valsaro.commonssdk.utils;

/**
 * Languages of the SDK screens. RunTimeVariables keeps the id (0 by default, English); the value
 * is the language code sent as accept-language and "lang".
 */
public enum AppLocale {
    ENGLISH(0, "en"),
    SPANISH(1, "es");

    private final int id;
    private final String value;

    AppLocale(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The locale with this id; an unknown id gives English.
     */
    public static AppLocale getLanguage(int id) {
        for (AppLocale locale : values()) {
            if (locale.id == id) {
                return locale;
            }
        }
        return ENGLISH;
    }

    public static String getValue(int id) {
        return getLanguage(id).value;
    }
}
