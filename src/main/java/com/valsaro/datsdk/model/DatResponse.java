package com.valsaro.datsdk.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as a response of a DatClientService instance,
 * containing a String datToken, a List of {@link SessionAction} and an ASDKException in case of failure.
 */
public class DatResponse {
    private ASDKException asdkException;
    private String datToken;
    /**
     * This empty list is kept only by the failure constructor. The success constructor replaces
     * it, with null if null is passed.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();

    /**
     * Constructor of DatResponse in case all data is set
     *
     * @param datToken       as new DatToken obtained
     * @param sessionActions obtained from DatToken (may be null)
     * @see SessionAction
     */
    public DatResponse(String datToken, List<SessionAction> sessionActions) {
        this.datToken = datToken;
        this.sessionActions = sessionActions;
    }

    /**
     * Constructor for failure in getting a new Dat token
     *
     * @param asdkException the exception raised when the service fails getting a new Dat token
     */
    public DatResponse(ASDKException asdkException) {
        this.asdkException = asdkException;
    }

    public ASDKException getASDKException() {
        return asdkException;
    }

    public String getDatToken() {
        return datToken;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    /**
     * Each action goes on its own line, and the text ends with a trailing newline. Returns "" when
     * the list is null or empty.
     */
    public String getSessionActionsString() {
        StringBuilder remActionsString = new StringBuilder();

        if (sessionActions != null) {
            for (SessionAction sessionAction : sessionActions) {
                remActionsString.append(sessionAction.getRemStringObject() + "\n");
            }
        }

        return remActionsString.toString();
    }

    /**
     * Checks if response contains new Dat token or not
     *
     * @return boolean represents response
     */
    public boolean isSuccess() {
        // Success means only that no exception was set. A response built with the success
        // constructor may still carry a null token.
        return asdkException == null;
    }

    @Override
    public String toString() {
        return "DatResponse{" +
                "datToken='" + datToken + '\'' +
                ", sessionActions=" + getSessionActionsString() +
                ", asdkException=" + ((asdkException != null) ? asdkException : "null") +
                '}';
    }
}
