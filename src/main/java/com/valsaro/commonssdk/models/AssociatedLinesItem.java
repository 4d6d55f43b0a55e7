/*
 * Carries an associated line's bill-cycle period and link types, filled by Gson under the same
 * JSON key names and passed between components as a Parcelable.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssociatedLinesItem implements Parcelable {
   public static final Creator<AssociatedLinesItem> CREATOR = new Creator<AssociatedLinesItem>() {
      public AssociatedLinesItem createFromParcel(Parcel parcel) {
         return new AssociatedLinesItem(parcel);
      }

      public AssociatedLinesItem[] newArray(int size) {
         return new AssociatedLinesItem[size];
      }
   };
   @SerializedName("billCyclePeriod")
   private String billCyclePeriod;
   @SerializedName("linkTypes")
   private List<String> linkTypes;

   /**
    * This is the only constructor. It reads the period first and then the string list, matching
    * writeToParcel; a null list written there comes back as null.
    */
   public AssociatedLinesItem(Parcel parcel) {
      this.billCyclePeriod = parcel.readString();
      this.linkTypes = parcel.createStringArrayList();
   }

   public int describeContents() {
      return 0;
   }

   public String getBillCyclePeriod() {
      return this.billCyclePeriod;
   }

   public List<String> getLinkTypes() {
      return this.linkTypes;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.billCyclePeriod);
      parcel.writeStringList(this.linkTypes);
   }
}
