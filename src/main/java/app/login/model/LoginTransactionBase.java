package app.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.session.BaseModel;
import app.tracing.event.ComponentInfo;

/**
 * Contains information about a login transaction for both the login submission log and the login result log
 *
 */
public class LoginTransactionBase extends BaseModel {

	@SerializedName("login_trans_id")
	@Expose
	private String loginTransId;
	@SerializedName("login_type")
	@Expose
	private String loginType;
	@SerializedName("tmoid_sdk")
	@Expose
	private ComponentInfo tmoidSdk;
	@SerializedName("analytics_sdk")
	@Expose
	private ComponentInfo analyticsSdk;
    @SerializedName("token_type")
    @Expose
    private String tokenType;


    /**
	 * Returns the SDK information for the analytics sdk
	 * @return
	 */
	public ComponentInfo getAnalyticsSdk() {
		return analyticsSdk;
	}

	/**
	 * Returns the login transaction id for this login operation
	 * @return
	 */
	public String getLoginTransId() {
		return loginTransId;
	}

	/**
	 * Returns the login type used for this login.
	 * @return
	 */
	public String getLoginType() {
		return loginType;
	}

	/**
	 * Returns the sdk information of the identity sdk
	 * @return
	 */
	public ComponentInfo getTmoidSdk() {
		return tmoidSdk;
	}

	/**
	 * Returns the token type for the login operation
	 * @return
	 */
	public String getTokenType() {return tokenType;}

	/**
	 * Set the SDK information for the analytics sdk
	 * @param analyticsSdk
	 */
	public void setAnalyticsSdk(ComponentInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
	}

	/**
	 * Sets the login transaction id for the login
	 * @param loginTransId
	 */
	public void setLoginTransId(String loginTransId) {
		this.loginTransId = loginTransId;
	}

	/**
	 * Sets the login type for this transaction
	 * @param loginType
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * Sets the sdk information for the identity sdk
	 * @param tmoidSdk
	 */
	public void setTmoidSdk(ComponentInfo tmoidSdk) {
		this.tmoidSdk = tmoidSdk;
	}

	/**
	 * Sets the token type for the transaction
	 * @param tokenType
	 */
	public void setTokenType(String tokenType) {this.tokenType = tokenType;}

	/**
	 * Sets the sdk information for the analytics-sdk
	 * @param analyticsSdk
	 * @return
	 */
	public LoginTransactionBase withAnalyticsSdk(ComponentInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
		return this;
	}

	/**
	 * Sets the login transaction id
	 * @param loginTransId
	 * @return
	 */
	public LoginTransactionBase withLoginTransId(String loginTransId) {
		this.loginTransId = loginTransId;
		return this;
	}

	/**
	 * Sets the login type for this transaction
	 * @param loginType
	 * @return
	 */
	public LoginTransactionBase withLoginType(String loginType) {
		this.loginType = loginType;
		return this;
	}

	/**
	 * Sets the sdk information for the identity sdk
	 * @param tmoidSdk
	 * @return
	 */
	public LoginTransactionBase withTmoidSdk(ComponentInfo tmoidSdk) {
		this.tmoidSdk = tmoidSdk;
		return this;
	}

	/**
	 * Sets the token type used for the transaction
	 * @param tokenType
	 * @return
	 */
	public LoginTransactionBase withTokenType(String tokenType) {this.tokenType = tokenType; return this;}
}
