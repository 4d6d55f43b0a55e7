package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;

/**
 * Gson of the ASM responses: null fields are left out, as the ASM API describes optional fields,
 * and HTML characters are written as they are.
 */
public final class JsonObjectAdapter {
    private JsonObjectAdapter() {
    }

    public static GsonBuilder GsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping();
    }
}
