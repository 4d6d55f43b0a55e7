/*
 * Builds a bundled 3GPP authentication request whose aka-token is left null. The parent
 * constructors wrap one X3GppAuthenticationRequest, add its JSON to the request list and keep it
 * for getMessageId.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encapsulates the 3GPP Authentication request message that carries the IMSI-EAP and AKA
 * challenge response values, without an aka-token.
 *
 */
@SuppressWarnings("WeakerAccess")
public class AkaTokenRequestWith3GppAuth extends MultiRequestWith3GppAuth {

	public AkaTokenRequestWith3GppAuth(@NonNull String trackingId) {
		super(trackingId);
	}

	public int getMessageId() {
		return getX3GppAuthenticationRequest().getMessageId();
	}

	public AkaTokenRequestWith3GppAuth(@NonNull String trackingId,
	                                   @NonNull String imsiEap,
	                                   @Nullable String base64EncodedEapPdu) {
		// The arguments are positional: null fills the EAP-PDU slot, so aka-token stays null and
		// the given EAP-PDU is sent as aka-challenge-rsp.
		super(trackingId, imsiEap, null, base64EncodedEapPdu);
	}


	public AkaTokenRequestWith3GppAuth(@NonNull String trackingId,
	                                   @NonNull String imsiEap,
	                                   @NonNull String base64EncodedEapPdu,
	                                   int messageId) {
		// Uses the same mapping as above, and the parent sets messageId on the inner request
		// before its JSON is added, so the id appears in the serialized request.
		super(trackingId, imsiEap, null, base64EncodedEapPdu, messageId);
	}

	//
	// Required for the Parcelable implementation
	//
	public AkaTokenRequestWith3GppAuth(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<AkaTokenRequestWith3GppAuth> CREATOR = new Parcelable.Creator<AkaTokenRequestWith3GppAuth>() {
		@Override
		public AkaTokenRequestWith3GppAuth createFromParcel(Parcel in) {
			return new AkaTokenRequestWith3GppAuth(in);
		}

		@Override
		public AkaTokenRequestWith3GppAuth[] newArray(int size) {
			return new AkaTokenRequestWith3GppAuth[size];
		}
	};

}
