package com.valsaro.datsdk.model;

/**
 * One value written to the DAT prefs, as Prefs posts it to its change LiveData.
 */
public class DatChangeModel {
    private final String key;
    private final String value;

    public DatChangeModel(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
