package app.analytics2;

/**
 * The campaign id of the process: set by the event that carries one (a deep link, a click) and
 * read into the events after it until it is cleared.
 */
public final class CampaignHolder {

    private static final CampaignHolder INSTANCE = new CampaignHolder();

    private volatile String campaignId;

    private CampaignHolder() {
    }

    public static CampaignHolder getInstance() {
        return INSTANCE;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
