/*
 * Adds one exposed string, keyed alert_title, to the fields inherited from ControlElement.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertMessage extends ControlElement {

    @Expose
    @SerializedName("alert_title")
    private String alertTitle;


    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    /**
     * Returns AlertMessage, so call it before inherited with-methods, because those return their
     * own declaring type.
     */
    public AlertMessage withAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
        return this;
    }

}
