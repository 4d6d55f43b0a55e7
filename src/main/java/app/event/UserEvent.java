/*
 * Adds subscriber information, serialized under user_info, to the fields of its base class.
 * withUserInfo sets it and returns this.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * A class to represent a user event.
 */
@Getter
@Setter
public class UserEvent extends BaseComponent {

    @Expose
    @SerializedName("user_info")
    private SubscriberInfo userInfo;

    public UserEvent withUserInfo(SubscriberInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }
}
