/*
 * Holds a status code and a JSON array of URLs, and can pretty-print itself as JSON through Gson.
 * Only statusCode is written to and read from a Parcel, so an object rebuilt from a Parcel has
 * sprintUrls set to null.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

import org.json.JSONArray;

public class SprintUserCallBackData implements Parcelable {

    public static final Creator<SprintUserCallBackData> CREATOR = new Creator<SprintUserCallBackData>() {
        @Override
        public SprintUserCallBackData createFromParcel(Parcel in) {
            return new SprintUserCallBackData(in);
        }

        @Override
        public SprintUserCallBackData[] newArray(int size) {
            return new SprintUserCallBackData[size];
        }
    };

    private JSONArray sprintUrls;
    private int statusCode;

    public SprintUserCallBackData() {
    }

    public SprintUserCallBackData(Parcel in) {
        // Reads the single int that writeToParcel writes; if fields are added, both methods must
        // read and write them in the same order.
        statusCode = in.readInt();

    }

    public JSONArray getSprintUrls() {
        return sprintUrls;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setSprintUrls(JSONArray sprintUrl) {
        this.sprintUrls = sprintUrl;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String toJsonString() {
        // Builds a new pretty-printing Gson on every call, and Gson reflects over this object's
        // fields to produce the text.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor, which reads only this one int.
        dest.writeInt(statusCode);
    }
}
