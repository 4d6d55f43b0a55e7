package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcelable;

/**
 * A message sent to the SIT server: Parcelable, and written as JSON when sent.
 */
public abstract class BaseRequest implements Parcelable {

    public BaseRequest() {
    }

    public abstract String toJson();

    @Override
    public int describeContents() {
        return 0;
    }
}
