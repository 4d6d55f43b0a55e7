/*
 * Describes the configuration for one event type: its event_type key, whether a campaign id is
 * required, and an optional share condition. AdobeConfig keys its lookup maps on the event type
 * and reads the campaign flag from these entries; the share condition is only stored and returned
 * here.
 */
package app.analytics.adobe.config;

import com.google.gson.annotations.SerializedName;

public class EventConfig {
    @SerializedName("campaign_id_required")
    private Boolean campaignIdRequired;

    @SerializedName("event_type")
    private String eventType;

    @SerializedName("share_condition")
    private ShareCondition shareCondition;

    public Boolean getCampaignIdRequired() {
        return campaignIdRequired;
    }

    public String getEventType() {
        return eventType;
    }

    public ShareCondition getShareCondition() {
        return shareCondition;
    }

    public void setCampaignIdRequired(Boolean campaignIdRequired) {
        this.campaignIdRequired = campaignIdRequired;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setShareCondition(ShareCondition shareCondition) {
        this.shareCondition = shareCondition;
    }
}
