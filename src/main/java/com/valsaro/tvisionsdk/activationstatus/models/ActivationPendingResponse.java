/*
 * Holds a pending-activation reply that Gson fills from the status, activationCode and
 * pollInterval JSON keys, and prints those values as text.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ActivationPendingResponse {

  @SerializedName(value = "status")
  public String status;

  @SerializedName(value = "activationCode")
  public String activationCode;

  @SerializedName(value = "pollInterval")
  public long pollInterval;
  /**
   * Gson also maps this unannotated public field, so a JSON key named newline would replace the
   * default line break that toString uses.
   */
  public String newline = "\n";

  public ActivationPendingResponse() {
  }

  public static ActivationPendingResponse fromJson(String json) {
    return new Gson().fromJson(json,
        ActivationPendingResponse.class);
  }

  public String getActivationCode() {
    return activationCode;
  }

  public long getPollInterval() {
    return pollInterval;
  }

  public String getStatus() {
    return status;
  }

  public void setActivationCode(String activationCode) {
    this.activationCode = activationCode;
  }

  public void setPollInterval(long pollInterval) {
    this.pollInterval = pollInterval;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public String toString() {
    // Nothing separates status from the next label, so status PENDING and code AB12 print as
    // status  PENDINGactivationCode='AB12'.
    return "status  "  + status +
        "activationCode='" + activationCode + '\'' + newline +
        "pollInterval='" + pollInterval + '\''
        +newline+ newline;
  }
}
