/*
 * Describes a push notification as a BaseModel with a title, a body, a destination and a list of
 * NameValuePair data entries. Gson writes them under notification_title, notification_body,
 * notification_destination and notification_data, and writes each list entry as its own object.
 * The accessors do no checks, and the with* methods set the same field as the setters and return
 * this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.analytics.model.NameValuePair;
import app.analytics.session.BaseModel;

public class PushNotification extends BaseModel {
    @Expose
    @SerializedName("notification_title")
    private String notificationTitle;

    @Expose
    @SerializedName("notification_body")
    private String notificationBody;

    @Expose
    @SerializedName("notification_destination")
    private String notificationDestination;

    /**
     * Starts null, so until a list is set, default Gson output has no notification_data key at all
     * rather than an empty array. The list is kept by reference, so entries added to it later are
     * serialized too.
     */
    @Expose
    @SerializedName("notification_data")
    private List<NameValuePair> notificationData = null;

    public String getNotificationBody() {
        return notificationBody;
    }

    public List<NameValuePair> getNotificationData() {
        return notificationData;
    }

    public String getNotificationDestination() {
        return notificationDestination;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public void setNotificationData(List<NameValuePair> notificationData) {
        this.notificationData = notificationData;
    }

    public void setNotificationDestination(String notificationDestination) {
        this.notificationDestination = notificationDestination;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public PushNotification withNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
        return this;
    }

    public PushNotification withNotificationData(List<NameValuePair> notificationData) {
        this.notificationData = notificationData;
        return this;
    }

    public PushNotification withNotificationDestination(String notificationDestination) {
        this.notificationDestination = notificationDestination;
        return this;
    }

    public PushNotification withNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }
}
