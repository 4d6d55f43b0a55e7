/*
 * Holds four text values for a session: user id, uuid, SSO session expiry date and response
 * selection. Each has a plain getter and setter, with no checks or conversion.
 */
package app.rem.report;

public class SessionData {

    public String userId;
    public String uuid;
    public String ssoSessionExpiryDate;
    public String responseSelection;

    /**
     * The accessors for responseSelection are named Response_selection, unlike the field they read
     * and write.
     */
    public String getResponse_selection() {
        return responseSelection;
    }

    public String getSsoSessionExpiryDate() {
        return ssoSessionExpiryDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setResponse_selection(final String responseSelection) {
        this.responseSelection = responseSelection;
    }

    public void setSsoSessionExpiryDate(final String ssoSessionExpiryDate) {
        this.ssoSessionExpiryDate = ssoSessionExpiryDate;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
