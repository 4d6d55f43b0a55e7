package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The SDK part of a client message: its version and the protocols the device's client speaks.
 */
public class Sdk {
    @Expose
    public String version;
    @Expose
    public List<Protocol> protocols;
}
