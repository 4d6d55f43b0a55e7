package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Encapsulates the 3GPP Authentication request when bundled with other types of requests.
 *
 */
@SuppressWarnings("WeakerAccess")
public class MultiRequestWith3GppAuth extends MultiRequest {

	/**
	 * Kept as an object beside its JSON copy so the message-id can be read back. The JSON copy is
	 * what gets sent.
	 */
	private X3GppAuthenticationRequest x3GppAuthenticationRequest;

	public X3GppAuthenticationRequest getX3GppAuthenticationRequest() {
		return x3GppAuthenticationRequest;
	}


	public MultiRequestWith3GppAuth(@NonNull String trackingId) {

		x3GppAuthenticationRequest = new X3GppAuthenticationRequest(trackingId);
		// The auth request is always the first entry, since super() leaves the list empty.
		// MultiResponseWith3GppAuth reads its first element as the auth response.
		addRequest(x3GppAuthenticationRequest);
	}

	/**
	 * Constructor for AKA Challenge Request Messages to the backend, with IMSI-EAP and EAP-PDU
	 * values. The EAP-PDU is sent as the aka-token.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 *
	 * @param imsiEap             Base64 encoded value of IMSI-EAP.
	 * @param base64EncodedEapPdu Base64 encoded value of the EAP-PDU.
	 */
	public MultiRequestWith3GppAuth(@NonNull String trackingId,
	                                @NonNull String imsiEap,
	                                @NonNull String base64EncodedEapPdu) {

		x3GppAuthenticationRequest = new X3GppAuthenticationRequest(trackingId,
				imsiEap,
				base64EncodedEapPdu);

		addRequest(x3GppAuthenticationRequest);
	}

	/**
	 * Constructor for AKA Challenge Response Messages to the backend, with IMSI-EAP, EAP-PDU
	 * and AKA-Challenge-RSP values. The EAP-PDU is sent as the aka-token.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 *
	 * @param imsiEap             Base64 encoded value of IMSI-EAP.
	 * @param base64EncodedEapPdu Base64 encoded value of the EAP-PDU.
	 * @param akaChallengeRsp     Base64 encoded value of the AKA-Challenge-RSP payload.
	 */
	public MultiRequestWith3GppAuth(@NonNull String trackingId,
	                                @NonNull String imsiEap,
	                                @NonNull String base64EncodedEapPdu,
	                                @NonNull String akaChallengeRsp) {
		x3GppAuthenticationRequest = new X3GppAuthenticationRequest(trackingId,
				imsiEap,
				base64EncodedEapPdu,
				akaChallengeRsp);
		addRequest(x3GppAuthenticationRequest);
	}

	/**
	 * Constructor for AKA Challenge Response Messages to the backend, with IMSI-EAP, EAP-PDU
	 * and AKA-Challenge-RSP values and an explicit message-id.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 *
	 * @param imsiEap             Base64 encoded value of IMSI-EAP.
	 * @param base64EncodedEapPdu Base64 encoded value of the EAP-PDU.
	 * @param akaChallengeRsp     Base64 encoded value of the AKA-Challenge-RSP payload.
	 * @param messageId           Manually-specified message-id value for this request.
	 */
	public MultiRequestWith3GppAuth(@NonNull String trackingId,
	                                @NonNull String imsiEap,
	                                @NonNull String base64EncodedEapPdu,
	                                @NonNull String akaChallengeRsp,
	                                int messageId) {
		x3GppAuthenticationRequest = new X3GppAuthenticationRequest(trackingId,
				imsiEap,
				base64EncodedEapPdu,
				akaChallengeRsp);
		// Must run before addRequest. The JSON is taken at add time, so a later setMessageId would
		// not reach the sent message.
		x3GppAuthenticationRequest.setMessageId(messageId);
		addRequest(x3GppAuthenticationRequest);
	}


	//
	// Required for the Parcelable implementation
	//
	public MultiRequestWith3GppAuth(Parcel in) {
		// Restores only the JSON list written by MultiRequest. The auth request object is not
		// rebuilt from it.
		super(in);
	}

	public static final Parcelable.Creator<MultiRequestWith3GppAuth> CREATOR = new Parcelable.Creator<MultiRequestWith3GppAuth>() {
		@Override
		public MultiRequestWith3GppAuth createFromParcel(Parcel in) {
			return new MultiRequestWith3GppAuth(in);
		}

		@Override
		public MultiRequestWith3GppAuth[] newArray(int size) {
			return new MultiRequestWith3GppAuth[size];
		}
	};

}
