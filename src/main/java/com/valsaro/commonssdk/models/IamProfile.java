/*
 * Holds a user profile that Gson reads from JSON keys of the same names and that is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * seven strings in the same order. toString prints the user id, email and names only.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IamProfile implements Parcelable {

    @SerializedName("impu1")
    private String impu1;
    @SerializedName("impu2")
    private String impu2;

    @SerializedName("userId")
    private String userId;

    @SerializedName("email")
    private String email;

    @SerializedName("impi1")
    private String impi1;

    /**
     * firstname and lastname are public as well as having getters, so other code can change them
     * directly.
     */
    @SerializedName("firstname")
    public String firstname;

    @SerializedName("lastname")
    public String lastname;

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getImpi1() {
        return impi1;
    }

    public String getImpu1() {
        return impu1;
    }

    public String getImpu2() {
        return impu2;
    }

    public String getLastname() {
        return lastname;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Puts each value on its own line, and unset fields appear as the text null, for example "
        // userId: null".
        return " userId: " + userId + "\n"
                +" emailId: " + email + "\n"
                +" firstName: " + firstname + "\n"
                +" lastName: " + lastname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeString(impu1);
        dest.writeString(impu2);
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(impi1);
        dest.writeString(firstname);
        dest.writeString(lastname);
    }

    public static final Creator<IamProfile> CREATOR = new Creator<IamProfile>() {
        public IamProfile createFromParcel(Parcel in) {
            return new IamProfile(in);
        }

        public IamProfile[] newArray(int size) {
            return new IamProfile[size];
        }
    };

    /**
     * Mirrors writeToParcel exactly: impu1, impu2, userId, email, impi1, firstname, lastname.
     */
    public IamProfile(Parcel in) {
        impu1 = in.readString();
        impu2 = in.readString();
        userId = in.readString();
        email = in.readString();
        impi1 = in.readString();
        firstname = in.readString();
        lastname = in.readString();
    }

    /**
     * Gson can use this no-argument constructor, and the fields stay null until Gson fills them.
     */
    public IamProfile() {
    }
}
