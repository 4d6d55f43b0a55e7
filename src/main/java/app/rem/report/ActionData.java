/*
 * Holds eight text values for one recorded action: name, value, event time, keep-me-logged-in
 * value, API name, error description, error code and HTTP status code. Each value is a public
 * field with a matching getter and setter, and no accessor checks or converts what it stores.
 */
package app.rem.report;

public class ActionData {

    public String actionName;
    public String actionValue;
    public String actionEventTime;
    /**
     * Kept as text like every other field here. Its accessors spell the name with a lowercase k:
     * getActionkeepMeLoggedIn and setActionkeepMeLoggedIn.
     */
    public String actionKeepMeLoggedIn;
    public String actionApiName;
    public String actionErrorDescription;
    public String actionErrorCode;
    /**
     * The status is held as a String, while SessionAction2 records its HTTP status as an int.
     */
    public String actionHttpStatusCode;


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

    public String getActionHttpStatusCode() {
        return actionHttpStatusCode;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getActionkeepMeLoggedIn() {
        return actionKeepMeLoggedIn;
    }


    public void setActionApiName(String actionApiName) {
        this.actionApiName = actionApiName;
    }

    public void setActionErrorCode(String actionErrorCode) {
        this.actionErrorCode = actionErrorCode;
    }

    public void setActionErrorDescription(String actionErrorDescription) {
        this.actionErrorDescription = actionErrorDescription;
    }

    public void setActionEventTime(String actionEventTime) {
        this.actionEventTime = actionEventTime;
    }

    public void setActionHttpStatusCode(String actionHttpStatusCode) {
        this.actionHttpStatusCode = actionHttpStatusCode;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setActionkeepMeLoggedIn(String actionKeepMeLoggedIn) {
        this.actionKeepMeLoggedIn = actionKeepMeLoggedIn;
    }

}
