/*
 * Builds a notification-click event and either reports it to the shared EventTracker or turns it
 * into a JsonObject. NotificationBuilder collects a required title and an optional body,
 * destination, parameter list and component id. The private constructor copies these values into
 * the inherited PushNotification setters and into this class's own component id field. build() and
 * returnJsonObject() each create a fresh event from the same builder, so one builder can be both
 * tracked and serialized.
 */
package app.notification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.event.EventTracker;
import app.analytics.model.NameValuePair;
import app.model.dto.PushNotification;

import java.util.List;

/**
 * Notification-click payload. The state lives in the PushNotification fields set from the builder,
 * which Gson serializes with the inherited fields, and in the component id.
 */
public class NotificationEvent extends PushNotification {
    @Expose
    @SerializedName("component_id")
    private String componentId;

    private NotificationEvent(NotificationBuilder notificationBuilder) {
        super();
        this.setNotificationTitle(notificationBuilder.getTitle());
        this.setNotificationBody(notificationBuilder.getBody());
        this.setNotificationDestination(notificationBuilder.getDestination());
        this.setNotificationData(notificationBuilder.getEventParameters());
        this.componentId = notificationBuilder.getComponentId();
    }

    /**
     * Serializes this object, inherited fields included, to a JSON string and parses it back,
     * giving a tree the caller can edit; fields the builder left null are dropped because default
     * Gson skips nulls.
     */
    public JsonObject toJson() {
        Gson gson = (new GsonBuilder()).create();
        JsonParser jsonParser = new JsonParser();
        String jsonString = gson.toJson(this);
        return  (JsonObject) jsonParser.parse(jsonString);
    }

    public static class NotificationBuilder {
        private String componentId;
        private String title;
        private String body;
        private List<NameValuePair> eventParameters;
        private String destination;

        /**
         * Only the title is required; every field whose setter is never called stays null.
         */
        public NotificationBuilder(@NonNull String title) {
            this.title = title;
        }

        private String getTitle() {
            return this.title;
        }

        private String getBody() {
            return this.body;
        }

        private String getDestination() {
            return this.destination;
        }

        private List getEventParameters() {
            return this.eventParameters;
        }

        private String getComponentId() {
            return this.componentId;
        }

        /**
         * Reports the event and returns nothing; call returnJsonObject to get the JSON.
         */
        public void build() {
            EventTracker.getInstance().notificationClickEvent(new NotificationEvent(this));
        }

        public NotificationBuilder componentId(@NonNull String componentId) {
            this.componentId = componentId;
            return this;
        }

        public NotificationBuilder notificationBody(@NonNull String notificationBody) {
            this.body = notificationBody;
            return this;
        }

        public NotificationBuilder notificationDestination(@NonNull String notificationDestination) {
            this.destination = notificationDestination;
            return this;
        }

        public NotificationBuilder notificationEventParameterList(@Nullable List<NameValuePair> list) {
            this.eventParameters = list;
            return this;
        }

        /**
         * Creates a separate event for JSON only, without reporting it to EventTracker.
         */
        public JsonObject returnJsonObject() {
            return new NotificationEvent(this).toJson();
        }
    }
}
