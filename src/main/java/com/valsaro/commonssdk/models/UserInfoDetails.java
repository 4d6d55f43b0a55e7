/*
 * Holds a user's profile together with two lists of line items, and is filled by Gson through the
 * SerializedName keys. It is also Parcelable: the Parcel constructor reads the profile and the two
 * typed lists in the exact order writeToParcel writes them. The class has no setters, so its
 * values come only from deserialisation or from a Parcel.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoDetails implements Parcelable {

    public static final Creator<UserInfoDetails> CREATOR = new Creator<UserInfoDetails>() {
        @Override
        public UserInfoDetails createFromParcel(Parcel in) {
            return new UserInfoDetails(in);
        }

        @Override
        public UserInfoDetails[] newArray(int size) {
            return new UserInfoDetails[size];
        }
    };
    @SerializedName("iamProfile")
    private IamProfile iamProfile;
    @SerializedName("associatedLines")
    private List<AssociatedLinesItem> associatedLines;
    @SerializedName("extendedLines")
    private List<ExtendedLinesItem> extendedLines;

    public UserInfoDetails() {

    }

    /**
     * The read order (profile, associatedLines, extendedLines) must match writeToParcel exactly,
     * or later fields will read the wrong bytes.
     */
    public UserInfoDetails(Parcel in) {
        // Uses IamProfile's class loader so the Parcel can rebuild that parcelable type.
        iamProfile = in.readParcelable(IamProfile.class.getClassLoader());
        // A list written as null by writeTypedList comes back as null here rather than as an empty
        // list.
        associatedLines = in.createTypedArrayList(AssociatedLinesItem.CREATOR);
        extendedLines = in.createTypedArrayList(ExtendedLinesItem.CREATOR);
    }

    public List<AssociatedLinesItem> getAssociatedLines() {
        return associatedLines;
    }

    public List<ExtendedLinesItem> getExtendedLines() {
        return extendedLines;
    }

    public IamProfile getIamProfile() {
        return iamProfile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The profile is written first, then the two lists, matching the constructor's read order.
        dest.writeParcelable(iamProfile, flags);
        dest.writeTypedList(associatedLines);
        dest.writeTypedList(extendedLines);
    }

}
