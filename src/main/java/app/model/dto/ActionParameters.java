/*
 * Carries one Gson-exposed list of NameValuePair entries on top of BaseModel, set either by the
 * setter or by the chaining with-method.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;

import java.util.List;

import app.analytics.model.NameValuePair;
import app.analytics.session.BaseModel;

public class ActionParameters extends BaseModel {

    /**
     * Without SerializedName the JSON key is the field name, parameters.
     */
    @Expose
    private List<NameValuePair> parameters = null;


    public List<NameValuePair> getParameters() {
        return parameters;
    }

    public void setParameters(List<NameValuePair> parameters) {
        this.parameters = parameters;
    }

    public ActionParameters withParameters(List<NameValuePair> parameters) {
        this.parameters = parameters;
        return this;
    }

}
