/*
 * Component payload whose only addition to BaseComponent is one AdvertisingInfo under the key
 * advertising_info.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisingComponent extends BaseComponent {

	@Expose
	@SerializedName("advertising_info")
	private AdvertisingInfo advertisingInfo;

	public AdvertisingInfo getAdvertisingInfo() {
		return advertisingInfo;
	}

	public void setAdvertisingInfo(AdvertisingInfo advertisingInfo) {
		this.advertisingInfo = advertisingInfo;
	}

	/**
	 * Returns the subclass type, so call it before any inherited with* method, which returns
	 * BaseComponent.
	 */
	public AdvertisingComponent withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
		this.advertisingInfo = advertisingInfo;
		return this;
	}
}
