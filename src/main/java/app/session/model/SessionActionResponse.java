/*
 * Pairs a raw string response with its list of session actions. Both fields stay null until their
 * setters run, and the list reference is kept as passed.
 */
package app.session.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

public class SessionActionResponse {

    private String response;
    private List<SessionAction> sessionActionList;

    public String getResponse() {
        return response;
    }

    public List<SessionAction> getSessionActionList() {
        return sessionActionList;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSessionActionList(List<SessionAction> sessionActionList) {
        this.sessionActionList = sessionActionList;
    }
}
