/*
 * Describes a token request body holding an activation code, a secret key, a transaction id, a
 * client id and device details, which toJson turns into JSON under the serialized key names.
 * equals and hashCode use only the four string fields, so two requests that differ just in device
 * details are equal.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.valsaro.tvisionsdk.activationcode.models.DeviceDetails;

import java.util.Objects;

/**
 * Token Request Entity.
 */
public class TMOIDTokenRequest {

  @SerializedName(value = "activationCode")
  public String activationCode;

  @SerializedName(value = "autoSecretKey")
  public String autoSecretKey;

  @SerializedName(value = "trans_id")
  public String transId;

  @SerializedName(value = "client_id")
  public String clientId;

  /**
   * Left out of equals, hashCode and toString, though toJson still writes it under the device key.
   */
  @SerializedName(value = "device")
  public DeviceDetails details;

  @Override
  public boolean equals(Object obj) {
    boolean is_equal = false;
    if (this == obj) {
      return true;
    }
    // Compares exact classes, so an instance of a subclass never equals a TMOIDTokenRequest.
    if ((obj == null) || (obj.getClass() != TMOIDTokenRequest.class)) {
      return false;
    }

    TMOIDTokenRequest tmoidTokenRequest = (TMOIDTokenRequest) obj;
    is_equal =
        Objects.equals(this.activationCode, tmoidTokenRequest.activationCode)
            && Objects.equals(this.autoSecretKey, tmoidTokenRequest.autoSecretKey)
            && Objects.equals(this.transId, tmoidTokenRequest.transId)
            && Objects.equals(this.clientId, tmoidTokenRequest.clientId);

    return is_equal;
  }

  public String getActivationCode() {
    return activationCode;
  }

  public String getAutoSecretKey() {
    return autoSecretKey;
  }

  public String getClient_id() {
    return clientId;
  }

  public DeviceDetails getDetails() {
    return details;
  }

  public String getTransId() {
    return transId;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal requests always give equal hash
    // codes.
    return Objects.hash(this.activationCode, this.autoSecretKey, this.transId, this.clientId);
  }

  public void setActivationCode(String activationCode) {
    this.activationCode = activationCode;
  }

  public void setAutoSecretKey(String autoSecretKey) {
    this.autoSecretKey = autoSecretKey;
  }

  public void setClient_id(String clientId) {
    this.clientId = clientId;
  }

  public void setDetails(DeviceDetails details) {
    this.details = details;
  }

  public void setTransId(String transId) {
    this.transId = transId;
  }

  public String toJson() {
    return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
  }

  @Override
  public String toString() {
    return "TMOIDTokenRequest{" +
        "activationCode='" + activationCode + '\'' +
        ", autoSecretKey='" + autoSecretKey + '\'' +
        ", trans_id='" + transId + '\'' +
        ", client_id='" + clientId + '\'' +
        '}';
  }
}
