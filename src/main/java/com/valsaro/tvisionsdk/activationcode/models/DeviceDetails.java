/*
 * Describes the device for the activation request and is nested under the "device" key of
 * ActivationCodeRequest's JSON, with model, os and os_version fields. Nothing is validated, and
 * any field may stay null.
 */
package com.valsaro.tvisionsdk.activationcode.models;

import com.google.gson.annotations.SerializedName;

public class DeviceDetails{

    @SerializedName("model")
    public String model;
    @SerializedName("os")
    public String os;
    @SerializedName("os_version")
    public String osVersion;

    public DeviceDetails() {
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
