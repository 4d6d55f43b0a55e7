package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Encapsulates the 3GPP Authentication response in a simple object.
 *
 */
@SuppressWarnings("WeakerAccess")
public class X3GppAuthenticationResponse extends Response {

	/**
	 * AKA Challenge inner parameters.
	 */
	@SerializedName("aka-challenge")
	private String akaChallenge;

	/**
	 * AKA Token for application to save.
	 */
	@SerializedName("aka-token")
	private String akaToken;

	/**
	 * APP Token for application to save.
	 */
	@SerializedName("app-token")
	private String appToken;

	public String getAkaChallenge() {
		return akaChallenge;
	}

	public String getAkaToken() {
		return akaToken;
	}

	public String getAppToken() {
		return appToken;
	}

	/**
	 * Indicates that the response successfully delivered a non-empty AKA Token.
	 *
	 * @return true if the AKA Token was delivered with a successful response; false otherwise.
	 */
	public boolean hasValidAkaToken() {
		// Both parts are required. TextUtils.isEmpty treats null and "" alike, and only response
		// code 1000 passes isSuccessful.
		return !TextUtils.isEmpty(getAkaToken()) && isSuccessful();
	}

	/**
	 * Indicates that the backend challenges the UE: the response carries an AKA-Challenge value
	 * and the {@link #STATUS_CODE_AKA_CHALLENGE_REQUEST} response code.
	 */
	public boolean isUeChallengedForAka() {
		// A 1003 code without an aka-challenge value, or a challenge with any other code, returns
		// false.
		return !TextUtils.isEmpty(akaChallenge) && getResponseCode() == STATUS_CODE_AKA_CHALLENGE_REQUEST;
	}

	/**
	 * Compares the message identifier (as {@link #getMessageId()}) with the one of the request.
	 *
	 * @param request Request generating this instance
	 *
	 * @return true if the instance properly responds to the {@param request}; false otherwise.
	 */
	public boolean matchesRequest(@NonNull X3GppAuthenticationRequest request) {
		// Only message-id is compared. Tracking id and response code play no part.
		return getMessageId() == request.getMessageId();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Appended after Response's two ints. The Parcel constructor reads akaChallenge, akaToken
		// and then appToken, in the same order.
		super.writeToParcel(dest, flags);
		dest.writeString(akaChallenge);
		dest.writeString(akaToken);
		dest.writeString(appToken);
	}

	//
	// Required for the Parcelable implementation.
	//
	public X3GppAuthenticationResponse(Parcel in) {
		super(in);
		akaChallenge = in.readString();
		akaToken = in.readString();
		appToken = in.readString();
	}

	@Override
	public boolean isSuccessful() {
		// Same rule as Response, where only 1000 is successful.
		return super.isSuccessful();
	}

	public static final Parcelable.Creator<X3GppAuthenticationResponse> CREATOR = new Parcelable.Creator<X3GppAuthenticationResponse>() {
		@Override
		public X3GppAuthenticationResponse createFromParcel(Parcel in) {
			return new X3GppAuthenticationResponse(in);
		}

		@Override
		public X3GppAuthenticationResponse[] newArray(int size) {
			return new X3GppAuthenticationResponse[size];
		}
	};

}
