/*
 * Holds a single opt-out flag serialized as advertising_opt_out.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisingInfo {

	/**
	 * Boxed Boolean, so it can stay null; Gson leaves a null out of the JSON unless serializeNulls
	 * is enabled.
	 */
	@Expose
	@SerializedName("advertising_opt_out")
	private Boolean advertisingOptOut;

	public Boolean getAdvertisingOptOut() {
		return advertisingOptOut;
	}

	public void setAdvertisingOptOut(Boolean advertisingOptOut) {
		this.advertisingOptOut = advertisingOptOut;
	}

	public AdvertisingInfo withAdvertisingOptOut(Boolean advertisingOptOut) {
		this.advertisingOptOut = advertisingOptOut;
		return this;
	}
}
