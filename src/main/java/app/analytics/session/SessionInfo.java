/*
 * Holds a launch UUID and an activation UUID, which Gson writes under snake_case keys; BaseModel
 * nests it as session_info. Nothing checks that the strings are well-formed UUIDs.
 */
package app.analytics.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionInfo {
    @Expose
    @SerializedName("launch_uuid")
    private String launchUuid;
    @Expose
    @SerializedName("activation_uuid")
    private String activationUuid;

    public String getActivationUuid() {
        return activationUuid;
    }
    public String getLaunchUuid() {
        return launchUuid;
    }

    public void setActivationUuid(String activationUuid) {
        this.activationUuid = activationUuid;
    }
    public void setLaunchUuid(String launchUuid) {
        this.launchUuid = launchUuid;
    }

    /**
     * The with-methods change this instance and return it, so every holder of a shared SessionInfo
     * sees the change.
     */
    public SessionInfo withActivationUuid(String activationUuid) {
        this.activationUuid = activationUuid;
        return this;
    }
    public SessionInfo withLaunchUuid(String launchUuid) {
        this.launchUuid = launchUuid;
        return this;
    }
}
