package com.valsaro.ras.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogoutResponse implements Serializable {
    @SerializedName("isSignedOut")
    private Boolean isSignedOut;
    @SerializedName("sessionActions")
    private List<SessionAction> sessionActions = new ArrayList<>();

    /**
     * Constructor
     *
     * @param isSignedOut    Returns true, if the user is logged out.
     * @param sessionActions Session actions of the logout response
     */
    public LogoutResponse(Boolean isSignedOut, List<SessionAction> sessionActions) {
        this.isSignedOut = isSignedOut;
        // Stores the given list as is, so passing null replaces the empty default and
        // getSessionActions then returns null.
        this.sessionActions = sessionActions;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    /**
     * get Session Actions
     *
     * @return Returns the string form of each session action, one per line.
     */
    public String getSessionActionsString() {
        StringBuilder remStringResult = new StringBuilder();
        if (sessionActions != null) {
            for (SessionAction account : sessionActions) {
                // Each entry ends with a newline, so two actions give two lines, and an empty or
                // null list gives an empty string.
                remStringResult.append(account.getRemStringObject() + "\n");
            }
        }
        return remStringResult.toString();
    }

    /**
     * @return Returns true, if the user is logged out.
     */
    public Boolean isSignedOut() {
        return isSignedOut;
    }

    @Override
    public String toString() {
        // Session actions appear one per line, taken from getSessionActionsString.
        return "LogoutResponse{" +
                "isSignedOut='" + isSignedOut + '\'' +
                ", sessionActions=" + getSessionActionsString() +
                '}';
    }

}
