/*
 * Holds seven string identifiers for a component, its client, a controller and an analytics SDK,
 * which Gson maps to and from snake_case JSON keys. Each field has a plain getter, a setter, and a
 * with* method that assigns the value and returns the same instance, so calls can be chained while
 * building a value. No method validates or copies its input, and null is stored as given.
 */
package app.tracing.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentInfo {

	@Expose
	@SerializedName("component_id")
	private String componentId;
	@Expose
	@SerializedName("component_version")
	private String componentVersion;
	@Expose
	@SerializedName("client_name")
	private String clientName;
	@Expose
	@SerializedName("client_version")
	private String clientVersion;
	@Expose
	@SerializedName("controller_id")
	private String controllerId;
	@Expose
	@SerializedName("analytics_sdk_id")
	private String analyticsSdkId;
	@Expose
	@SerializedName("analytics_sdk_version")
	private String analyticsSdkVersion;

	public String getAnalyticsSdkId() {
		return analyticsSdkId;
	}

	public String getAnalyticsSdkVersion() {
		return analyticsSdkVersion;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getComponentId() {
		return componentId;
	}

	public String getComponentVersion() {
		return componentVersion;
	}

	public String getControllerId() {
		return controllerId;
	}

	public void setAnalyticsSdkId(String analyticsSdkId) {
		this.analyticsSdkId = analyticsSdkId;
	}

	public void setAnalyticsSdkVersion(String analyticsSdkVersion) {
		this.analyticsSdkVersion = analyticsSdkVersion;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	/**
	 * Mutates this object instead of making a copy: new
	 * ComponentInfo().withClientName(a).withClientVersion(b) sets both fields on one instance and
	 * returns that instance.
	 */
	public ComponentInfo withAnalyticsSdkId(String analyticsSdkId) {
		this.analyticsSdkId = analyticsSdkId;
		return this;
	}

	public ComponentInfo withAnalyticsSdkVersion(String analyticsSdkVersion) {
		this.analyticsSdkVersion = analyticsSdkVersion;
		return this;
	}

	public ComponentInfo withClientName(String clientName) {
		this.clientName = clientName;
		return this;
	}

	public ComponentInfo withClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
		return this;
	}

	public ComponentInfo withComponentId(String componentId) {
		this.componentId = componentId;
		return this;
	}

	public ComponentInfo withComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
		return this;
	}

	public ComponentInfo withControllerId(String controllerId) {
		this.controllerId = controllerId;
		return this;
	}

}
