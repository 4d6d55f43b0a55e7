/*
 * Adds one exposed destination field to CampaignPageView. It has no @SerializedName, so under
 * Gson's default naming it is written with the key destination.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;

import app.analytics.model.CampaignPageView;

public class DestinationData extends CampaignPageView {
    @Expose
    private String destination;

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public DestinationData withDestination(String destination) {
        this.destination = destination;
        return this;
    }
}
