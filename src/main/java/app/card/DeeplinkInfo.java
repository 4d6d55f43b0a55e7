/*
 * Describes a deeplink as three plain strings: destination, redirect and an external campaign id,
 * on top of the base component fields. Each with method sets one string and returns this for
 * chaining.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * Data structure that holds the deeplink info.
 */
@Getter
@Setter
public class DeeplinkInfo extends ComponentBase {

    @Expose
    @SerializedName("deeplink_destination")
    private String deeplinkDestination;

    @Expose
    @SerializedName("deeplink_redirect")
    private String deeplinkRedirect;

    /**
     * Serialized as ext_campaign_id. No format is checked, so any string or null is stored as
     * given.
     */
    @Expose
    @SerializedName("ext_campaign_id")
    private String extCampaignId;

    public DeeplinkInfo withDeeplinkDestination(String deeplinkDestination) {
        this.deeplinkDestination = deeplinkDestination;
        return this;
    }

    public DeeplinkInfo withDeeplinkRedirect(String deeplinkRedirect) {
        this.deeplinkRedirect = deeplinkRedirect;
        return this;
    }

    public DeeplinkInfo withExtCampaignId(String extCampaignId) {
        this.extCampaignId = extCampaignId;
        return this;
    }
}
