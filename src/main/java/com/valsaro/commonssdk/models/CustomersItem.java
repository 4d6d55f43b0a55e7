/*
 * Holds one customer entry that Gson reads from JSON and that is carried between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must agree on the order of
 * the same seven values, with the roles written as a string list. ContractsItem and
 * ExtendedLinesItem both nest lists of these entries.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class CustomersItem implements Parcelable {

    @SerializedName("statusDate")
    private String statusDate;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("businessUnit")
    private String businessUnit;

    /**
     * List of role strings; null when the key is absent.
     */
    @SerializedName("customerToBARoles")
    private List<String> customerToBARoles;

    @SerializedName("customerNumber")
    private String customerNumber;

    @SerializedName("userId")
    private String userId;

    @SerializedName("status")
    private String status;

    /**
     * Reads fields in the exact order writeToParcel wrote them. Reordering either side shifts
     * every later value into the wrong field.
     */
    public CustomersItem(Parcel in) {
        statusDate = in.readString();
        firstName = in.readString();
        businessUnit = in.readString();
        // createStringArrayList gives back null when a null list was written, and an empty list
        // when an empty one was written.
        customerToBARoles = in.createStringArrayList();
        customerNumber = in.readString();
        userId = in.readString();
        status = in.readString();
    }

    public String getBusinessUnit() {
        return businessUnit;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public List<String> getCustomerToBARoles() {
        return customerToBARoles;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusDate);
        dest.writeString(firstName);
        dest.writeString(businessUnit);
        // writeStringList stores the size first, -1 for null, and then each string;
        // createStringArrayList in the constructor relies on that layout.
        dest.writeStringList(customerToBARoles);
        dest.writeString(customerNumber);
        dest.writeString(userId);
        dest.writeString(status);
    }

    public static final Creator<CustomersItem> CREATOR = new Creator<CustomersItem>() {
        @Override
        public CustomersItem createFromParcel(Parcel in) {
            return new CustomersItem(in);
        }

        @Override
        public CustomersItem[] newArray(int size) {
            return new CustomersItem[size];
        }
    };
}
