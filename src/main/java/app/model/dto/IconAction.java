/*
 * Extends ControlElement with two exposed strings, icon_id and action, each with a getter, a
 * setter and a with-method that returns IconAction.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IconAction extends ControlElement {

    @Expose
    @SerializedName("icon_id")
    private String iconId;

    /**
     * Without SerializedName the JSON key is the field name action, so renaming the field also
     * renames the key.
     */
    @Expose
    private String action;


    public String getAction() {
        return action;
    }

    public String getIconId() {
        return iconId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public IconAction withAction(String action) {
        this.action = action;
        return this;
    }

    public IconAction withIconId(String iconId) {
        this.iconId = iconId;
        return this;
    }

}
