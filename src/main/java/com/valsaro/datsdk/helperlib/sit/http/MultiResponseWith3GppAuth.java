/*
 * Reads a bundled response list and keeps its first element, decoded by Gson as an
 * X3GppAuthenticationResponse, for status and message-id checks. Both setResponses and the Parcel
 * constructor decode that element right after the list is stored. This advances the shared
 * iterator, so a later nextResponse call starts at the second element unless resetIterator is
 * called.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Encapsulates the 3GPP Authentication response when bundled with other types of responses.
 *
 */
@SuppressWarnings("WeakerAccess")
public class MultiResponseWith3GppAuth extends MultiResponse {

	private X3GppAuthenticationResponse x3GppAuthenticationResponse;

	public MultiResponseWith3GppAuth() {
	}

	public X3GppAuthenticationResponse getX3GppAuthenticationResponse() {
		return x3GppAuthenticationResponse;
	}


	public boolean isSuccessful() {
		// Returns false when no response was decoded, for example when the list was empty or its
		// first element was null.
		return x3GppAuthenticationResponse != null && x3GppAuthenticationResponse.isSuccessful();
	}

	public boolean matchesRequest(@NonNull MultiRequestWith3GppAuth request) {
		return x3GppAuthenticationResponse.matchesRequest(request.getX3GppAuthenticationRequest());
	}


	@Override
	public void setResponses(@NonNull ArrayList<String> responses) {
		super.setResponses(responses);
		x3GppAuthenticationResponse = nextResponse(X3GppAuthenticationResponse.class);
	}

	//
	// Required for the Parcelable implementation
	//
	public MultiResponseWith3GppAuth(Parcel in) {
		super(in);
		x3GppAuthenticationResponse = nextResponse(X3GppAuthenticationResponse.class);
	}

	public static final Parcelable.Creator<MultiResponseWith3GppAuth> CREATOR = new Parcelable.Creator<MultiResponseWith3GppAuth>() {
		@Override
		public MultiResponseWith3GppAuth createFromParcel(Parcel in) {
			return new MultiResponseWith3GppAuth(in);
		}

		@Override
		public MultiResponseWith3GppAuth[] newArray(int size) {
			return new MultiResponseWith3GppAuth[size];
		}
	};

}
