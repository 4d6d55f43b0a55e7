/*
 * Adds a sticker name and a description to CampaignDetails, which Gson writes as sticker_name and
 * sticker_description next to the inherited exposed fields.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignDetails;

public class StickerItem extends CampaignDetails {
    @Expose
    @SerializedName("sticker_name")
    private String stickerName;

    @Expose
    @SerializedName("sticker_description")
    private String stickerDescription;

    public String getStickerDescription() {
        return stickerDescription;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerDescription(String stickerDescription) {
        this.stickerDescription = stickerDescription;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    /**
     * Both withers set the same field as the matching setter and return this, so a sticker can be
     * built in one expression, such as new
     * StickerItem().withStickerName("a").withStickerDescription("b").
     */
    public StickerItem withStickerDescription(String stickerDescription) {
        this.stickerDescription = stickerDescription;
        return this;
    }

    public StickerItem withStickerName(String stickerName) {
        this.stickerName = stickerName;
        return this;
    }
}
