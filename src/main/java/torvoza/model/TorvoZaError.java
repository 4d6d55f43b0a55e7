/*
 * Carries a fallback login failure: the status code, error code and description parsed from a JSON
 * body by fromJson, plus the access-token flag, failing URL and session actions that callers set
 * afterwards through the setters.
 */
package torvoza.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

public class TorvoZaError {

	private boolean accessToken;
	private String failingUrl;
	@SerializedName("statusCode")
	@Expose
	private int statusCode;

	/**
	 * The error code.
	 */
	@SerializedName("error_code")
	@Expose
	private String errorCode;

	/**
	 * The error description.
	 */
	@SerializedName("error_description")
	@Expose
	private String errorDescription;

	private List<SessionAction> sessionActions;

	public static TorvoZaError fromJson(String jsonValue) {
		// Only @Expose fields are read, so statusCode, error_code and error_description come from
		// the JSON. accessToken, failingUrl and sessionActions keep their defaults until set.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonValue, TorvoZaError.class);
	}

	public List<SessionAction> getSessionActions() {
		return sessionActions;
	}

	public void setSessionActions(List<SessionAction> list) {
		this.sessionActions = list;
	}

	/**
	 * Gets error code.
	 *
	 * @return the error code
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Gets error description.
	 *
	 * @return the error description
	 */
	public String getErrorDescription() {
		return errorDescription;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setAccessToken(boolean accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isAccessToken() {
		return this.accessToken;
	}

	public void setFailingUrl(String failingUrl) {
		this.failingUrl = failingUrl;
	}

	public String getFailingUrl() {
		return this.failingUrl;
	}

	@Override
	public String toString() {
		// Lists only the three JSON-backed fields; the failing URL, access-token flag and session
		// actions are left out.
		return "TorvoZaError{" +
				"errorCode='" + errorCode + '\'' +
				", errorDescription='" + errorDescription + '\'' +
				", status=" + statusCode +
				'}';
	}
}
