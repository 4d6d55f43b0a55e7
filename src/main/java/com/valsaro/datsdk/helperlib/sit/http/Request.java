package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valsaro.datsdk.helperlib.sit.Utils;

/**
 * One SIT message: its type, the requester's tracking id and a message id, new for each request
 * unless set, which the server echoes in its response.
 */
public abstract class Request extends BaseRequest {

    @SerializedName("message-type")
    private String messageType;

    @SerializedName("tracking-id")
    private String trackingId;

    @SerializedName("message-id")
    private int messageId;

    public Request(String messageType, String trackingId) {
        this.messageType = messageType;
        this.trackingId = trackingId;
        this.messageId = Utils.getNewInternalUId();
    }

    public Request(Parcel in) {
        messageType = in.readString();
        trackingId = in.readString();
        messageId = in.readInt();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * All serialized fields, the subclass's included.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageType);
        dest.writeString(trackingId);
        dest.writeInt(messageId);
    }
}
