package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A message received from the SIT server: Parcelable, read from and written as JSON.
 */
public abstract class BaseResponse implements Parcelable {

    public BaseResponse() {
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
