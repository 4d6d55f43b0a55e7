package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * Push notification data: the server names its sender, the client answers with its registration
 * id.
 */
public class Notify {
    @Expose
    public NotificationID gcm;

    public static class NotificationID {
        @Expose
        public String id;
        @Expose
        public String senderID;
    }
}
