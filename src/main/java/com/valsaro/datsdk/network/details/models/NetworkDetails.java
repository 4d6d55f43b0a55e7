/*
 * Gson model of a reply that holds an error code, an error description and an integer status. Only
 * fields marked @Expose take part in fromJson and toJson. equals, hashCode and toString cover the
 * same three fields.
 */
package com.valsaro.datsdk.network.details.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NetworkDetails {

    public static NetworkDetails fromJson(final String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();

        return gsonBuilder.create().fromJson(json, NetworkDetails.class);
    }

    @SerializedName("error_code")
    @Expose
    private String errorCode;

    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    @Expose
    private int status;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final NetworkDetails that = (NetworkDetails) o;
        return status == that.status &&
                Objects.equals(errorCode, that.errorCode) &&
                Objects.equals(errorDescription, that.errorDescription);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int hashCode() {

        // Uses the same three fields as equals, so equal objects hash alike.
        return Objects.hash(errorCode, errorDescription, status);
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDescription(final String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String toJson() {
        final GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();

        return gsonBuilder.create().toJson(this);
    }

    @Override
    public String toString() {
        return "NetworkDetails{" +
                "errorCode='" + errorCode + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                ", status=" + status +
                '}';
    }
}
