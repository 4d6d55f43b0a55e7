/*
 * Holds the successful activation-code reply, parsed from JSON by Gson: the code to show, its
 * secret key and activation URL, two timing values and a list of named customization entries. It
 * is Serializable so the activity can receive it as an Intent extra. toString prints each scalar
 * field on its own quoted line.
 */
package com.valsaro.tvisionsdk.activationcode.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivationCodeSuccessResponse implements Serializable {
    @SerializedName("activationCode")
    public String activationCode;
    @SerializedName("autoSecretKey")
    public String autoSecretKey;
    @SerializedName("activationUrl")
    public String activationUrl;
    /**
     * Both interval values are plain longs, so a key missing from the JSON leaves them at 0; this
     * class does not fix their units.
     */
    @SerializedName("refreshInterval")
    public long refreshInterval;
    @SerializedName("pollInterval")
    public long pollInterval;
    /**
     * The JSON key is the singular "customization"; a missing key leaves the list null, which the
     * view model's lookups handle.
     */
    @SerializedName("customization")
    public List<Customization> customizations;

    /**
     * Separator used by toString. As a non-transient public field it is also written by Java
     * serialization, and Gson would overwrite it from a "lineBreak" key.
     */
    public String lineBreak = "\n";

    public ActivationCodeSuccessResponse() {
        super();
    }

    public static ActivationCodeSuccessResponse fromJson(String json) {
        return new Gson().fromJson(json, ActivationCodeSuccessResponse.class);
    }

    @Override
    public String toString() {
        // The customization list is left out of this string.
        return new StringBuilder("ActivationCodeSuccessResponse  ").append(lineBreak)
                .append("activationCode='")
                .append(activationCode)
                .append('\'')
                .append(lineBreak)
                .append("autoSecretKey='")
                .append(autoSecretKey)
                .append('\'')
                .append(lineBreak)
                .append("activationUrl='")
                .append(activationUrl)
                .append('\'')
                .append(lineBreak)
                .append("refreshInterval='")
                .append(refreshInterval)
                .append('\'')
                .append(lineBreak)
                .append("pollInterval='")
                .append(pollInterval)
                .append('\'')
                .append(lineBreak)
                .append(lineBreak)
                .toString();
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public String getAutoSecretKey() {
        return autoSecretKey;
    }

    public List<Customization> getCustomizations() {
        return customizations;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public long getRefreshInteval() {
        return refreshInterval;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public void setAutoSecretKey(String autoSecretKey) {
        this.autoSecretKey = autoSecretKey;
    }

    public void setCustomizations(List<Customization> customizations) {
        this.customizations = customizations;
    }

    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setRefreshInteval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Pairs a name with a display value and an optional URL. It is a non-static inner class, so
     * Java serialization of an entry also writes the enclosing response it references.
     */
    public class Customization implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("value")
        public String value;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
