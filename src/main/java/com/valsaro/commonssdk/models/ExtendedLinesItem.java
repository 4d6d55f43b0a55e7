/*
 * Models one billing-account entry from JSON, with its contracts and customers, and lets it cross
 * Android component boundaries as a Parcelable. Gson fills it through the field keys. The Parcel
 * constructor rebuilds it from what writeToParcel wrote, in the same order, passing customers
 * through CustomersItem.CREATOR. The paging indices and totals are plain ints that this class
 * stores without checking them against each other.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ExtendedLinesItem implements Parcelable {

    @SerializedName("billingAccountCode")
    private String billingAccountCode;

    /**
     * Filled by Gson from the contracts array; null when the key is absent.
     */
    @SerializedName("contracts")
    private List<ContractsItem> contracts;

    @SerializedName("statusDate")
    private String statusDate;

    @SerializedName("billingAccountType")
    private String billingAccountType;

    /**
     * The paging fields default to 0 when missing, so a response without them reads as running
     * from 0 to 0.
     */
    @SerializedName("contractsPagingFromIndex")
    private int contractsPagingFromIndex;

    @SerializedName("contractsPagingToIndex")
    private int contractsPagingToIndex;

    /**
     * Declared int here, unlike ContractsItem's String billCyclePeriod, so a JSON value that is
     * not a number makes deserialisation throw.
     */
    @SerializedName("billCyclePeriod")
    private int billCyclePeriod;

    @SerializedName("totalContractsPerQuery")
    private int totalContractsPerQuery;

    @SerializedName("businessLine")
    private String businessLine;

    @SerializedName("paymentOption")
    private String paymentOption;

    @SerializedName("customers")
    private List<CustomersItem> customers;

    @SerializedName("numberOfContractsOnBA")
    private int numberOfContractsOnBA;

    @SerializedName("status")
    private String status;

    /**
     * Reads strings and ints in the order writeToParcel writes them, with the four ints between
     * billingAccountType and businessLine. Mixing readInt and readString out of that order
     * corrupts every later field.
     */
    public ExtendedLinesItem(Parcel in) {
        billingAccountCode = in.readString();
        statusDate = in.readString();
        billingAccountType = in.readString();
        contractsPagingFromIndex = in.readInt();
        contractsPagingToIndex = in.readInt();
        billCyclePeriod = in.readInt();
        totalContractsPerQuery = in.readInt();
        businessLine = in.readString();
        paymentOption = in.readString();
        // CustomersItem.CREATOR rebuilds each element, and a null list that was written as -1
        // comes back as null.
        customers = in.createTypedArrayList(CustomersItem.CREATOR);
        numberOfContractsOnBA = in.readInt();
        status = in.readString();
    }

    public int getBillCyclePeriod() {
        return billCyclePeriod;
    }

    public String getBillingAccountCode() {
        return billingAccountCode;
    }

    public String getBillingAccountType() {
        return billingAccountType;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public List<ContractsItem> getContracts() {
        return contracts;
    }

    public int getContractsPagingFromIndex() {
        return contractsPagingFromIndex;
    }

    public int getContractsPagingToIndex() {
        return contractsPagingToIndex;
    }

    public List<CustomersItem> getCustomers() {
        return customers;
    }

    public int getNumberOfContractsOnBA() {
        return numberOfContractsOnBA;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public int getTotalContractsPerQuery() {
        return totalContractsPerQuery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billingAccountCode);
        dest.writeString(statusDate);
        dest.writeString(billingAccountType);
        dest.writeInt(contractsPagingFromIndex);
        dest.writeInt(contractsPagingToIndex);
        dest.writeInt(billCyclePeriod);
        dest.writeInt(totalContractsPerQuery);
        dest.writeString(businessLine);
        dest.writeString(paymentOption);
        // After writing the count, writeTypedList calls each CustomersItem's writeToParcel in
        // turn.
        dest.writeTypedList(customers);
        dest.writeInt(numberOfContractsOnBA);
        dest.writeString(status);
    }

    public static final Creator<ExtendedLinesItem> CREATOR = new Creator<ExtendedLinesItem>() {
        @Override
        public ExtendedLinesItem createFromParcel(Parcel in) {
            return new ExtendedLinesItem(in);
        }

        @Override
        public ExtendedLinesItem[] newArray(int size) {
            return new ExtendedLinesItem[size];
        }
    };
}
