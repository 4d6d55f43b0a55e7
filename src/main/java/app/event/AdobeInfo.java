/*
 * Gson data holder for two optional string identifiers written under snake_case keys; setters and
 * with* methods both assign in place.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdobeInfo {

	@Expose
	@SerializedName("marketing_cloud_id")
	private String marketingCloudId;
	@Expose
	@SerializedName("ab_test_id")
	private String abTestId;

	public String getAbTestId() {
		return abTestId;
	}

	public String getMarketingCloudId() {
		return marketingCloudId;
	}

	public void setAbTestId(String abTestId) {
		this.abTestId = abTestId;
	}

	public void setMarketingCloudId(String marketingCloudId) {
		this.marketingCloudId = marketingCloudId;
	}

	/**
	 * Mutates this instance and returns it so calls chain, for example new
	 * AdobeInfo().withAbTestId(a).withMarketingCloudId(b).
	 */
	public AdobeInfo withAbTestId(String abTestId) {
		this.abTestId = abTestId;
		return this;
	}

	public AdobeInfo withMarketingCloudId(String marketingCloudId) {
		this.marketingCloudId = marketingCloudId;
		return this;
	}
}
