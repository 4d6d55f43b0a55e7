package app.analytics.model;

import com.google.gson.annotations.Expose;

import app.analytics.session.BaseModel;

/**
 * Basic Error object.  Endpoints can be called that return a 'failed' response the value of the
 * response is not always sufficient to determine why.  An Error object may be included along with
 * the failed response, in cases where the server responds with an error, or endpoint details.
 */
public class ErrorInfo extends BaseModel {
    /**
     * The JSON keys "reason" and "name" come straight from the field names, so renaming either
     * field changes the JSON. The other fields come from BaseModel.
     */
    @Expose
    private String reason;
    @Expose
    private String name;

    /**
     * the name of the class that generated the error. Ex, ApiException, Exception
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * a description of the error that occurred or a value of the response, can also include a stacktrace
     * @return
     *     The reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * the name of the class that generated the error. Ex, ApiException, Exception
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * a description of the error that occurred or a value of the response, can also include a stacktrace
     * @param reason
     *     The reason
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * the name of the class that generated the error. Ex, ApiException, Exception
     * @param name
     *     The name
     */
    public ErrorInfo withName(String name) {
        // Changes this instance and returns it for chaining.
        this.name = name;
        return this;
    }

    /**
     * a description of the error that occurred or a value of the response, can also include a stacktrace
     * @param reason
     *     The reason
     */
    public ErrorInfo withReason(String reason) {
        this.reason = reason;
        return this;
    }

}
