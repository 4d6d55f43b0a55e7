/*
 * Adds no fields or methods to CampaignPageView; only the type itself differs.
 */
package app.messages;

import app.analytics.model.CampaignPageView;

public class InAppMessage extends CampaignPageView {

}
