package com.valsaro.remmodule;

/**
 * User Token session
 */
public class REMUserTokenSession {

    /**
     * response selection
     */
    private String responseSelection;
    /**
     * SSO session expiry date
     */
    private String ssoSessionExpiryDate;
    /**
     * user id
     */
    private String userId;
    /**
     * uuid token
     */
    private String uuid;

    /**
     * gets response selection
     *
     * @return response selection
     */
    public String getResponse_selection() {
        // The underscore makes the bean property name "response_selection", while the field is
        // responseSelection. Keep the getter and setter names matched.
        return responseSelection;
    }

    /**
     * get sso session expiry date
     *
     * @return sso session expiry date
     */
    public String getSsoSessionExpiryDate() {
        // Stored as raw text; it is never parsed or checked as a date.
        return ssoSessionExpiryDate;
    }

    /**
     * get user id
     *
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * gets uuid token
     *
     * @return uuid token
     */
    public String getUuid() {
        // Stored as given, with no format check.
        return uuid;
    }

    /**
     * sets response selection
     *
     * @param responseSelection
     */
    public void setResponse_selection(String responseSelection) {
        this.responseSelection = responseSelection;
    }

    /**
     * set sso session expiry date
     *
     * @param ssoSessionExpiryDate
     */
    public void setSsoSessionExpiryDate(String ssoSessionExpiryDate) {
        this.ssoSessionExpiryDate = ssoSessionExpiryDate;
    }

    /**
     * set user id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * set uuid token
     *
     * @param uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
