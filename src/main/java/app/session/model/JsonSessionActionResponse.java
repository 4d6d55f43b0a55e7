/*
 * Pairs a JSON object result with the session actions recorded while producing it. Both fields are
 * null until set, and the list is stored as given.
 */
package app.session.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

import org.json.JSONObject;

public class JsonSessionActionResponse {

    private JSONObject list;
    private List<SessionAction> sessionActions;

    public JSONObject getList() {
        return list;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public void setList(JSONObject list) {
        this.list = list;
    }

    public void setSessionActions(List<SessionAction> sessionActions) {
        this.sessionActions = sessionActions;
    }
}
