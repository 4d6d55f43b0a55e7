package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Encapsulates communication of operation results from SIT Native.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class Response extends BaseResponse {

	/**
	 * Status code to denote a success response.
	 */
	public static final int STATUS_CODE_REQUEST_SUCCESSFUL = 1000;

	/**
	 * Status code for a response when the backend needs to challenge the UE for an AKA response.
	 * Does not represent an error. Does represent a valid response.
	 */
	public static final int STATUS_CODE_AKA_CHALLENGE_REQUEST = 1003;

	/**
	 * Status code for a response when the backend needs to inform the UE that its AKA response did
	 * not complete the challenge.
	 */
	public static final int STATUS_CODE_AKA_AUTH_FAILED = 1006;

	/**
	 * The identifier for the message.
	 */
	@SerializedName("message-id")
	private int messageId = 0;

	/**
	 * The status code for the response. This value is returned by the server so the requester can
	 * determine success or failure of the request.
	 */
	@SerializedName("response-code")
	private int responseCode = -1;

	/**
	 * Access the value of the {@link #messageId} field.
	 *
	 * @return value of the {@link #messageId} field.
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * Access the value of the {@link #responseCode} field.
	 *
	 * @return value of the {@link #responseCode} field.
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Determines if the status code is a successful response.
	 *
	 * @return true if the "response code" flag indicates a successful response; false otherwise.
	 */
	public boolean isSuccessful() {
		// Only 1000 counts. A 1003 challenge is a valid reply but still returns false here.
		return responseCode == STATUS_CODE_REQUEST_SUCCESSFUL;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor. Subclasses call super first and append
		// their own fields after these two ints.
		dest.writeInt(messageId);
		dest.writeInt(responseCode);
	}

	//
	// Required for the Parcelable implementation.
	//
	public Response(Parcel in) {
		messageId = in.readInt();
		responseCode = in.readInt();
	}

	public ASDKException generateErrorException() {
		// Any code but 1000, including the 1003 challenge and the default -1, yields an exception
		// with the fixed text "msg". The code itself is not included.
		if(!isSuccessful()) {
			return new ASDKException("msg");
		}
		return null;
	}
}
