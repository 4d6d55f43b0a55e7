package com.symerex.client.connect.core.aggregator.rest;

/** A key/value attribute of a tile. */
public class ExtendedMetadata {
    public String key;
    public String value;

    public ExtendedMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
