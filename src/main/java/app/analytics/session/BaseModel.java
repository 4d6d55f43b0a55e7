/*
 * Event payload that adds a timestamp, session identifiers, a do-not-sell flag and software
 * component info to the fields inherited from EventData. Every field here is marked @Expose, so a
 * Gson instance built to exclude unexposed fields still writes them. Where @SerializedName is
 * given, the JSON key is that snake_case name. Each field has a getter, a setter, and a
 * with-method that sets the field and returns this so calls can be chained.
 */
package app.analytics.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.tracing.event.ComponentInfo;

import collector.event.data.EventData;

import java.util.Date;

public class BaseModel extends EventData {
    @Expose
    private Date timestamp;
    @Expose
    @SerializedName("session_info")
    private SessionInfo sessionInfo;
    @Expose
    @SerializedName("do_not_sell_flag")
    private Boolean doNotSellFlag;
    @Expose
    @SerializedName("software_info")
    private ComponentInfo softwareInfo;

    public Boolean getDoNotSellFlag() {
        return doNotSellFlag;
    }
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }
    public ComponentInfo getSoftwareInfo() {
        return softwareInfo;
    }
    public Date getTimestamp() {
        return timestamp;
    }

    public void setDoNotSellFlag(Boolean doNotSellFlag) {
        this.doNotSellFlag = doNotSellFlag;
    }
    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }
    public void setSoftwareInfo(ComponentInfo softwareInfo) {
        this.softwareInfo = softwareInfo;
    }
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The with-methods return BaseModel, so on a subclass the chain loses the subclass type after
     * the first call.
     */
    public BaseModel withDoNotSellFlag(Boolean doNotSellFlag) {
        this.doNotSellFlag = doNotSellFlag;
        return this;
    }
    public BaseModel withSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }
    public BaseModel withSoftwareInfo(ComponentInfo softwareInfo) {
        this.softwareInfo = softwareInfo;
        return this;
    }
    public BaseModel withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
