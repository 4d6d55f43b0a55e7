/*
 * Root of the card components. It holds the component id and analytics SDK info, which every
 * subclass serializes under component_id and analytics_sdk.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.session.BaseModel;
import app.tracing.event.ComponentInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * Base class for a generic component
 */
@Getter
@Setter
public class ComponentBase extends BaseModel {

    @Expose
    @SerializedName("component_id")
    private String componentId;

    @Expose
    @SerializedName("analytics_sdk")
    private ComponentInfo analyticsSdk;

    /**
     * Returns ComponentBase, so in a chain on a subclass, call the subclass's own with methods
     * first.
     */
    public ComponentBase withAnalyticsSdk(ComponentInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public ComponentBase withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }
}
