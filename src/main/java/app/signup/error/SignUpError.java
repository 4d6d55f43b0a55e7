/*
 * Error details parsed from a JSON body, plus fields the app fills in afterwards. Only statusCode,
 * error_code and error_description carry @Expose. fromJson builds Gson to skip fields without that
 * annotation, so failingUrl, sessionActions and accessToken are never read from JSON and change
 * only through their setters.
 */
package app.signup.error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

public class SignUpError {
    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("error_code")
    private String errorCode;

    @Expose
    @SerializedName("error_description")
    private String errorDescription;

    private String failingUrl;

    private List<SessionAction> sessionActions;

    private boolean accessToken;

    /**
     * Builds a new Gson on every call. Null or empty input makes Gson return null, and malformed
     * JSON throws JsonSyntaxException. A body without statusCode leaves it at 0.
     */
    public static SignUpError fromJson(String json) {
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, SignUpError.class);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public void setAccessToken(boolean accessToken) {
        this.accessToken = accessToken;
    }

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    public void setSessionActions(List<SessionAction> sessionActions) {
        this.sessionActions = sessionActions;
    }

    @Override
    public String toString() {
        // Example: code "x", description "y", status 400 gives SignUpError{errorCode='x',
        // errorDescription='y', status=400}. The failing URL, session actions and accessToken flag
        // are left out.
        return "SignUpError{"
                + "errorCode='"
                + errorCode
                + '\''
                + ", errorDescription='"
                + errorDescription
                + '\''
                + ", status="
                + statusCode
                +'}';
    }
}
