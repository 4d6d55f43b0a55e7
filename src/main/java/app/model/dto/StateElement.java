/*
 * Extends ControlElement with one exposed string, state, whose JSON key is the field name itself.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;

public class StateElement extends ControlElement {

    @Expose
    private String state;


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public StateElement withState(String state) {
        this.state = state;
        return this;
    }

}
