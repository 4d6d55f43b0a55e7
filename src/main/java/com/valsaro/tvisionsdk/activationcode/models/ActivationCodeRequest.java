/*
 * Carries the body of the activation-code request: device, push and transaction identifiers,
 * client id, device details and an auto secret key. toJson writes it out under the keys given in
 * the annotations. Equality, hashing and toString look only at deviceId and fcmId, so two requests
 * that differ only in other fields compare equal.
 */
package com.valsaro.tvisionsdk.activationcode.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ActivationCodeRequest {

    @SerializedName("device_id")
    public String deviceId;
    /**
     * Sent under the upper-case key "FCM_ID", unlike the other snake-case keys; its accessors are
     * named getFmcId and setFmcId.
     */
    @SerializedName("FCM_ID")
    public String fcmId;
    @SerializedName("trans_id")
    public String transId;
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("device")
    public DeviceDetails deviceDetails;
    @SerializedName("autoSecretKey")
    public String autoSecretKey;

    public ActivationCodeRequest() {
    }

    @Override
    public String toString() {
        return "ActivationCodeRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", fmcId='" + fcmId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals an
        // ActivationCodeRequest.
        if (o == null || ActivationCodeRequest.class != o.getClass()) return false;
        ActivationCodeRequest that = (ActivationCodeRequest) o;
        return Objects.equals(deviceId, that.deviceId) && Objects.equals(fcmId, that.fcmId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, fcmId);
    }

    public String getAutoSecretKey() {
        return autoSecretKey;
    }

    public String getClient_id() {
        return clientId;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFmcId() {
        return fcmId;
    }

    public String getTransId() {
        return transId;
    }

    public void setAutoSecretKey(String autoSecretKey) {
        this.autoSecretKey = autoSecretKey;
    }

    public void setClient_id(String client_id) {
        this.clientId = client_id;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFmcId(String fmcId) {
        this.fcmId = fmcId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

}
