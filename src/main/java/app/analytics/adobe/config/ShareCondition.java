/*
 * Pairs an enable flag with condition details parsed from JSON; both fields are boxed and stay
 * null when their keys are absent.
 */
package app.analytics.adobe.config;

import com.google.gson.annotations.Expose;

public class ShareCondition {
    @Expose
    private ConditionDetails conditions;

    @Expose
    private Boolean enable;

    public ConditionDetails getConditions() {
        return conditions;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setConditions(ConditionDetails conditions) {
        this.conditions = conditions;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
