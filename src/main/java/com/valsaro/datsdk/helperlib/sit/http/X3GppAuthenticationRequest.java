package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Encapsulates the 3GPP Authentication request in a simple object.
 *
 */
@SuppressWarnings("WeakerAccess")
public class X3GppAuthenticationRequest extends Request {

	/**
	 * This identifies this kind of message.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private static final String MESSAGE_TYPE = "3gppAuthentication";

	/**
	 * The type of the device where the SIT native is being integrated.
	 */
	@SerializedName("device-type")
	private int deviceType = 0;

	/**
	 * The type of the OS where the SIT native is being integrated.
	 */
	@SerializedName("os-type")
	private int osType = 0;

	/**
	 * Base64 encoding of the IMSI_EAP value.
	 */
	@SerializedName("imsi-eap")
	private String imsiEap;

	/**
	 * Base64 encoding of the EAP REQUEST PDU from the access network.
	 */
	@SerializedName("aka-token")
	private String akaToken;

	/**
	 * Base64 encoding of the response from the 3GPP Authentication function.
	 */
	@SerializedName("aka-challenge-rsp")
	private String akaChallengeRsp;

	/**
	 * Simple constructor to provide context with a tracking ID.
	 *
	 * @param trackingId used to track THIS request.
	 */
	public X3GppAuthenticationRequest(@NonNull String trackingId) {
		// Leaves imsi-eap, aka-token and aka-challenge-rsp null, and device-type and os-type at 0.
		super(MESSAGE_TYPE, trackingId);
	}

	/**
	 * Constructor for AKA Challenge Request Messages to the backend, with IMSI-EAP and EAP-PDU
	 * values. The EAP-PDU is sent as the aka-token.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 * @param base64EncodedImsiEap Base64 encoded value of IMSI-EAP.
	 * @param base64EncodedEapPdu Base64 encoded value of the EAP-PDU.
	 */
	public X3GppAuthenticationRequest(@NonNull String trackingId,
	                      @NonNull String base64EncodedImsiEap,
	                      @NonNull String base64EncodedEapPdu) {

		super(MESSAGE_TYPE, trackingId);

		imsiEap = base64EncodedImsiEap;
		// The EAP-PDU goes out under the "aka-token" key.
		akaToken = base64EncodedEapPdu;
	}

	/**
	 * Constructor for AKA Challenge Response Messages to the backend, with IMSI-EAP, EAP-PDU
	 * and AKA-Challenge-RSP values. The EAP-PDU is sent as the aka-token.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 * @param base64EncodedImsiEap Base64 encoded value of IMSI-EAP.
	 * @param base64EncodedEapPdu Base64 encoded value of the EAP-PDU.
	 * @param  base64EncodedAkaChallengeRsp     Base64 encoded value of the AKA-Challenge-RSP payload.
	 */
	public X3GppAuthenticationRequest(@NonNull String trackingId,
	                      @NonNull String base64EncodedImsiEap,
	                      @NonNull String base64EncodedEapPdu,
	                      @NonNull String base64EncodedAkaChallengeRsp) {

		super(MESSAGE_TYPE, trackingId);

		imsiEap = base64EncodedImsiEap;
		akaToken = base64EncodedEapPdu;
		// Same as above plus the challenge response. device-type and os-type stay 0.
		akaChallengeRsp = base64EncodedAkaChallengeRsp;
	}

	/**
	 * Constructor to specify the device and OS types.
	 *
	 * @param trackingId          The requester's unique identifier for the transaction.
	 * @param deviceType          The type of the device where the SIT native is being integrated.
	 * @param osType              The type of the OS where the SIT native is being integrated.
	 *
	 */
	public X3GppAuthenticationRequest(@NonNull String trackingId, int deviceType, int osType) {

		// Only device-type and os-type are set. The three Base64 fields stay null.
		super(MESSAGE_TYPE, trackingId);

		this.deviceType = deviceType;
		this.osType = osType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is the Request fields, then deviceType, osType, imsiEap, akaToken,
		// akaChallengeRsp. The Parcel constructor reads in exactly this order, so any change must
		// be made in both. Strings may be null, and writeString keeps null as null.
		super.writeToParcel(dest, flags);
		dest.writeInt(deviceType);
		dest.writeInt(osType);
		dest.writeString(imsiEap);
		dest.writeString(akaToken);
		dest.writeString(akaChallengeRsp);
	}

	//
	// Required for the Parcelable implementation.
	//
	public X3GppAuthenticationRequest(Parcel in) {
		super(in);
		deviceType = in.readInt();
		osType = in.readInt();
		imsiEap = in.readString();
		akaToken = in.readString();
		akaChallengeRsp = in.readString();
	}

	public static final Parcelable.Creator<X3GppAuthenticationRequest> CREATOR = new Parcelable.Creator<X3GppAuthenticationRequest>() {
		@Override
		public X3GppAuthenticationRequest createFromParcel(Parcel in) {
			return new X3GppAuthenticationRequest(in);
		}

		@Override
		public X3GppAuthenticationRequest[] newArray(int size) {
			return new X3GppAuthenticationRequest[size];
		}
	};
}
