/*
 * Adds no fields, so it serializes only what CampaignPageView defines.
 */
package app.model.dto;

import app.analytics.model.CampaignPageView;

public class EmptyBubble extends CampaignPageView {}
