package com.valsaro.remmodule;

/**
 * Plain holder for one session action. Every field is a String and starts as null; nothing is
 * validated.
 */
public class REMSessionAction {

    /**
     * HTTP status code of the session action
     */
    private String actionHttpStatusCode;
    /**
     * name of the session action
     */
    private String actionName;
    /**
     * value of the session action
     */
    private String actionValue;
    /**
     * error code of the session action
     */
    private String actionErrorCode;
    /**
     * error description of the session action
     */
    private String actionErrorDescription;
    /**
     * keep me logged in flag of the session action
     */
    private String actionKeepMeLoggedIn;
    /**
     * API name of the session action
     */
    private String actionApiName;
    /**
     * event time of the session action
     */
    private String actionEventTime;

    public String getActionApiName() {
        return actionApiName;
    }

    public String getActionErrorCode() {
        return actionErrorCode;
    }

    public String getActionErrorDescription() {
        return actionErrorDescription;
    }

    public String getActionEventTime() {
        return actionEventTime;
    }

    /**
     * Kept as a String, so no numeric range or format is enforced.
     */
    public String getActionHttpStatusCode() {
        return actionHttpStatusCode;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    /**
     * The lowercase "k" makes the bean property name "actionkeepMeLoggedIn", unlike the field.
     * Renaming this getter or its setter changes the name bean-style tools see.
     */
    public String getActionkeepMeLoggedIn() {
        return actionKeepMeLoggedIn;
    }

    /**
     * @param actionApiName
     */
    public void setActionApiName(String actionApiName) {
        this.actionApiName = actionApiName;
    }

    /**
     * @param actionErrorCode
     */
    public void setActionErrorCode(String actionErrorCode) {
        this.actionErrorCode = actionErrorCode;
    }

    /**
     * @param actionErrorDescription
     */
    public void setActionErrorDescription(String actionErrorDescription) {
        this.actionErrorDescription = actionErrorDescription;
    }

    /**
     * @param actionEventTime
     */
    public void setActionEventTime(String actionEventTime) {
        this.actionEventTime = actionEventTime;
    }

    /**
     * @param actionHttpStatusCode
     */
    public void setActionHttpStatusCode(String actionHttpStatusCode) {
        this.actionHttpStatusCode = actionHttpStatusCode;
    }

    /**
     * @param actionName
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * @param actionValue
     */
    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setActionkeepMeLoggedIn(String actionkeepMeLoggedIn) {
        this.actionKeepMeLoggedIn = actionkeepMeLoggedIn;
    }
}
