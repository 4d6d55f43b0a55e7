package app.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contains login transaction information and the result of that transaction
 *
 */
public class LoginResult extends LoginTransactionBase {

	@SerializedName("login_fail_reason")
	@Expose
	private String loginFailReason;

	@SerializedName("login_succeeded")
	@Expose
	private Boolean loginSucceeded;

	@Expose
	private Long duration;

	/**
	 * Returns the duration of the login, can be null
	 * @return
	 */
	public Long getDuration() {
		return duration;
	}

	/**
	 * Returns the reason the login failed, can be null
	 * @return
	 */
	public String getLoginFailReason() {
		return loginFailReason;
	}

	/**
	 * Returns if the login was a success
	 * @return
	 */
	public Boolean getLoginSucceeded() {
		return loginSucceeded;
	}

	/**
	 * Sets the duration of the login
	 * @param duration
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Sets the login failure reason
	 * @param loginFailReason
	 */
	public void setLoginFailReason(String loginFailReason) {
		this.loginFailReason = loginFailReason;
	}

	/**
	 * Sets if the login was a success
	 * @param loginSucceeded
	 */
	public void setLoginSucceeded(Boolean loginSucceeded) {
		this.loginSucceeded = loginSucceeded;
	}

	public LoginResult withDuration(Long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Sets the login failure reason
	 * @param loginFailReason
	 * @return
	 */
	public LoginResult withLoginFailReason(String loginFailReason) {
		this.loginFailReason = loginFailReason;
		return this;
	}

	/**
	 * Sets if the login was a success
	 * @param loginSucceeded
	 * @return
	 */
	public LoginResult withLoginSucceeded(Boolean loginSucceeded) {
		this.loginSucceeded = loginSucceeded;
		return this;
	}

}
