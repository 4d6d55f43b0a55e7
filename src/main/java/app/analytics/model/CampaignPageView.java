/*
 * Gson-serialized campaign event model that adds a reference to the source page view to the
 * inherited campaign fields.
 */
package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CampaignPageView extends CampaignDetails {

	/**
	 * Null until set; with Expose, Gson writes it under this JSON name only if the Gson instance
	 * honours Expose.
	 */
	@SerializedName("source_page_view_reference")
	@Expose
	private PageViewInfo sourcePageViewReference;

	/**
	 * @return The sourcePageViewReference
	 */
	public PageViewInfo getSourcePageViewReference() {
		return sourcePageViewReference;
	}

	/**
	 * @param sourcePageViewReference The sourcePageViewReference
	 */
	public void setSourcePageViewReference(PageViewInfo sourcePageViewReference) {
		this.sourcePageViewReference = sourcePageViewReference;
	}

	/**
	 * @param sourcePageViewReference The sourcePageViewReference
	 */
	public CampaignPageView withSourcePageViewReference(PageViewInfo sourcePageViewReference) {
		this.sourcePageViewReference = sourcePageViewReference;
		// Call this before any inherited with-method, since those return CampaignDetails and end
		// the chain.
		return this;
	}

}
