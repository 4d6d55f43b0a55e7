package com.valsaro.fallbackloginsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.signupsdk.model.SignUpAPIRequest;

import java.util.Map;

/**
 * The fallback (web) sign-in request: the same user id, token, request id and OAuth parameters
 * as the sign-up request, sent to the sign-in page instead of the sign-up page.
 */
public class TorvoZaAPIRequest extends SignUpAPIRequest {

    public TorvoZaAPIRequest(String userId, String token, String requestId, Map<String, String> parameters) {
        super(userId, token, requestId, parameters);
    }

    public TorvoZaAPIRequest(Parcel p) {
        super(p);
    }

    public static final Parcelable.Creator<TorvoZaAPIRequest> CREATOR = new Parcelable.Creator<TorvoZaAPIRequest>() {
        public TorvoZaAPIRequest createFromParcel(Parcel p) {
            return new TorvoZaAPIRequest(p);
        }

        public TorvoZaAPIRequest[] newArray(int size) {
            return new TorvoZaAPIRequest[size];
        }
    };
}
