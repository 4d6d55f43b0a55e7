/*
 * Carries device identity strings (vendor, model, client versions, Android version) on top of the
 * fields inherited from OsDetailEntity, for Gson to serialize. Each field has a getter, a setter
 * and a with-method; the with-forms assign the same field and return this, so a report can be
 * built in one chained expression. @Expose keeps these fields in the output of a Gson built with
 * excludeFieldsWithoutExposeAnnotation, which would otherwise skip them.
 */
package telemetry.device.model;

import com.google.gson.annotations.Expose;
import com.valsaro.myaccount.events.pojos.shared.OsDetailEntity;

public class DeviceInfo extends OsDetailEntity {

    @Expose
    private String vendor;
    @Expose
    private String model;
    @Expose
    private String preInstalledClientVersion;
    @Expose
    private String clientVersion;
    @Expose
    private String androidVersion;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getModel() {
        return model;
    }

    public String getPreInstalledClientVersion() {
        return preInstalledClientVersion;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPreInstalledClientVersion(String preInstalledClientVersion) {
        this.preInstalledClientVersion = preInstalledClientVersion;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Changes this object in place and returns it; no copy is made, so chaining on a DeviceInfo
     * already shared with a DeviceReport updates that report as well.
     */
    public DeviceInfo withAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        return this;
    }

    public DeviceInfo withClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public DeviceInfo withModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfo withPreInstalledClientVersion(String preInstalledClientVersion) {
        this.preInstalledClientVersion = preInstalledClientVersion;
        return this;
    }

    public DeviceInfo withVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

}
