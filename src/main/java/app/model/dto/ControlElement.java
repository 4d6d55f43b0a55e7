/*
 * Extends CardDestination with two exposed strings keyed control_name and element_location.
 * Several classes in this package extend it and so inherit these keys.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ControlElement extends CardDestination {

    @Expose
    @SerializedName("control_name")
    private String controlName;

    @Expose
    @SerializedName("element_location")
    private String elementLocation;


    public String getControlName() {
        return controlName;
    }

    public String getElementLocation() {
        return elementLocation;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public void setElementLocation(String elementLocation) {
        this.elementLocation = elementLocation;
    }

    /**
     * Returns ControlElement, so subclasses such as IconAction should set their own fields before
     * calling this in a chain.
     */
    public ControlElement withControlName(String controlName) {
        this.controlName = controlName;
        return this;
    }

    public ControlElement withElementLocation(String elementLocation) {
        this.elementLocation = elementLocation;
        return this;
    }

}
