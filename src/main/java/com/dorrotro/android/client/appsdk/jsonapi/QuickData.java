package com.dorrotro.android.client.appsdk.jsonapi;

/**
 * What the RP gives for a quick authentication, which runs without a server message.
 */
public class QuickData {
    public QuickAuthData quickAuthData;
    /** "auth" to send the quick-auth data with the client message. */
    public String operation;
    public String keyID;
    public String appID;
    public String aaid;
}
