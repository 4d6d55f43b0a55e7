package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.session.BaseModel;
import app.tracing.event.ComponentInfo;

public class CampaignDetails extends BaseModel {

	@SerializedName("campaign_id")
	@Expose
	private String campaignId;
	@SerializedName("treatment_id")
	@Expose
	private String treatmentId;
	@SerializedName("experience_cloud_id")
	@Expose
	private String experienceCloudId;
	@SerializedName("component_id")
	@Expose
	private String componentId;
	/**
	 * Serialized as a nested object under analytics_sdk.
	 */
	@SerializedName("analytics_sdk")
	@Expose
	private ComponentInfo analyticsSdk;

	/**
	 * @return The analyticsSdk
	 */
	public ComponentInfo getAnalyticsSdk() {
		return analyticsSdk;
	}

	/**
	 * @return The campaignId
	 */
	public String getCampaignId() {
		return campaignId;
	}

	/**
	 * @return The componentId
	 */
	public String getComponentId() {
		return componentId;
	}

	/**
	 * @return The experienceCloudId
	 */
	public String getExperienceCloudId() {
		return experienceCloudId;
	}

	/**
	 * @return The treatmentId
	 */
	public String getTreatmentId() {
		return treatmentId;
	}

	/**
	 * @param analyticsSdk The analyticsSdk
	 */
	public void setAnalyticsSdk(ComponentInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
	}

	/**
	 * @param campaignId The campaignId
	 */
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	/**
	 * @param componentId The componentId
	 */
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	/**
	 * @param experienceCloudId The experienceCloudId
	 */
	public void setExperienceCloudId(String experienceCloudId) {
		this.experienceCloudId = experienceCloudId;
	}

	/**
	 * @param treatmentId The treatmentId
	 */
	public void setTreatmentId(String treatmentId) {
		this.treatmentId = treatmentId;
	}

	/**
	 * @param analyticsSdk The analyticsSdk
	 */
	public CampaignDetails withAnalyticsSdk(ComponentInfo analyticsSdk) {
		// The with* methods change this instance and return it for chaining; no copy is made.
		this.analyticsSdk = analyticsSdk;
		return this;
	}

	/**
	 * @param campaignId The campaignId
	 */
	public CampaignDetails withCampaignId(String campaignId) {
		this.campaignId = campaignId;
		return this;
	}

	/**
	 * @param componentId The componentId
	 */
	public CampaignDetails withComponentId(String componentId) {
		this.componentId = componentId;
		return this;
	}

	/**
	 * @param experienceCloudId The experienceCloudId
	 */
	public CampaignDetails withExperienceCloudId(String experienceCloudId) {
		this.experienceCloudId = experienceCloudId;
		return this;
	}

	/**
	 * @param treatmentId The treatmentId
	 */
	public CampaignDetails withTreatmentId(String treatmentId) {
		this.treatmentId = treatmentId;
		return this;
	}

}
