/*
 * Holds the frequency and uuid_type values of a share condition read from JSON; both stay null
 * when their keys are absent, and nothing in this class interprets them.
 */
package app.analytics.adobe.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConditionDetails {

    @Expose
    private Long frequency;

    @SerializedName("uuid_type")
    private String uuidType;

    public Long getFrequency() {
        return frequency;
    }

    public String getUuidType() {
        return uuidType;
    }

    public void setFrequency(Long frequency) {
        this.frequency = frequency;
    }

    public void setUuidType(String uuidType) {
        this.uuidType = uuidType;
    }
}
