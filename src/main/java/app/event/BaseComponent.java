/*
 * Shared base that every component class in this package extends: each subclass adds its own
 * fields and inherits a component id, an analytics_sdk description and a reference to an
 * EventEnvelope. All three inherited fields are serialized by Gson under snake_case keys.
 */
package app.event;

import app.analytics.session.BaseModel;
import app.tracing.event.ComponentInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseComponent extends BaseModel {

	@Expose
	@SerializedName("component_id")
	private String componentId;
	@Expose
	@SerializedName("analytics_sdk")
	private ComponentInfo analyticsSdk;
	/**
	 * Holds an EventEnvelope nested inside this component, so serializing a component also
	 * serializes that envelope.
	 */
	@Expose
	@SerializedName("trigger_event_reference")
	private EventEnvelope triggerEventReference;

	public ComponentInfo getAnalyticsSdk() {
		return analyticsSdk;
	}

	public String getComponentId() {
		return componentId;
	}

	public EventEnvelope getTriggerEventReference() {
		return triggerEventReference;
	}

	public void setAnalyticsSdk(ComponentInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public void setTriggerEventReference(EventEnvelope triggerEventReference) {
		this.triggerEventReference = triggerEventReference;
	}

	/**
	 * Like the other with* methods here it returns BaseComponent, so on a subclass the
	 * subclass-specific with* calls must come first in a chain or the result needs a cast.
	 */
	public BaseComponent withAnalyticsSdk(ComponentInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
		return this;
	}

	public BaseComponent withComponentId(String componentId) {
		this.componentId = componentId;
		return this;
	}

	public BaseComponent withTriggerEventReference(EventEnvelope triggerEventReference) {
		this.triggerEventReference = triggerEventReference;
		return this;
	}
}
