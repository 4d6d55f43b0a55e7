/*
 * Bundles a device id with one DeviceInfo for Gson; the DeviceInfo is stored by reference, so
 * edits made to it after withDeviceInfo still appear when this report is serialized.
 */
package telemetry.device.model;

import com.google.gson.annotations.Expose;

public class DeviceReport {

    @Expose
    private String deviceId;
    @Expose
    private DeviceInfo deviceInfo;

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceReport withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceReport withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

}
