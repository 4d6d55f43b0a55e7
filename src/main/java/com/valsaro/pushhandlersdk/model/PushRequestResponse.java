/*
 * Gson-mapped data holder for the result of a push request. Each public field is filled from the
 * JSON key named in its @SerializedName annotation, and the getters and setters read and write
 * those same fields. It implements Serializable, so instances can be written with standard Java
 * serialization.
 */
package com.valsaro.pushhandlersdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushRequestResponse implements Serializable {

    @SerializedName("contextSessionId")
    public String contextSessionId;

    /**
     * Stays false when the JSON has no "isExpired" key, because Gson leaves an unmapped primitive
     * field at its Java default.
     */
    @SerializedName("isExpired")
    public boolean isExpired;

    @SerializedName("status")
    public String status;

    @SerializedName("statusDescription")
    public String statusDescription;

    public String getContextSessionId() {
        return contextSessionId;
    }

    public void setContextSessionId(String contextSessionId) {
        this.contextSessionId = contextSessionId;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean expired) {
        isExpired = expired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
