/*
 * Adds nothing to CampaignPageView; only the type itself differs.
 */
package app.messages;

import app.analytics.model.CampaignPageView;

public class Trigger extends CampaignPageView {

}
