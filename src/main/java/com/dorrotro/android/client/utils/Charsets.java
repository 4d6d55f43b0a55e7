package com.dorrotro.android.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets of the UAF messages: JSON and TLV strings are UTF-8.
 */
public final class Charsets {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
