/*
 * Component payload that nests a DeviceInfo under the key device_info.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceComponent extends BaseComponent {

	@Expose
	@SerializedName("device_info")
	private DeviceInfo deviceInfo;

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Returns DeviceComponent, unlike the inherited with* methods, which return BaseComponent.
	 */
	public DeviceComponent withDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		return this;
	}
}
