/*
 * Carries a user's phone number and email. Gson fills it through the SerializedName keys, and it
 * is parcelled as two strings, msisdn first and then email, in the same order in both directions.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInput implements Parcelable {

    public static final Creator<UserInput> CREATOR = new Creator<UserInput>() {
        @Override
        public UserInput createFromParcel(Parcel in) {
            return new UserInput(in);
        }

        @Override
        public UserInput[] newArray(int size) {
            return new UserInput[size];
        }
    };
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("email")
    private String email;

    public UserInput() {
    }

    /**
     * Reads msisdn before email, matching writeToParcel; swapping either side would exchange the
     * two values.
     */
    public UserInput(Parcel in) {
        msisdn = in.readString();
        email = in.readString();
    }

    public String getEmail() {
        return this.email;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setMsisdn(String str) {
        this.msisdn = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here and come back as null in the constructor.
        dest.writeString(msisdn);
        dest.writeString(email);
    }
}
