/*
 * Describes the device and operating system an event came from: OS name, version and language,
 * manufacturer and model, storage, screen size and resolution, and the generating application. It
 * is a flat Gson bean whose setters and with* methods only assign, so no field is validated or
 * derived from another. Most values are kept as strings, so their units and formats are whatever
 * the producer writes.
 */
package app.event;

import app.tracing.event.ComponentInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

	@Expose
	private String os;
	@Expose
	@SerializedName("os_version")
	private String osVersion;
	@Expose
	private String oem;
	@Expose
	private String model;
	@Expose
	@SerializedName("oem_id")
	private String oemId;
	@Expose
	private String storage;
	/**
	 * screenSize is free text, while screenResolution is a nested object with numeric width and
	 * height; nothing keeps the two in agreement.
	 */
	@Expose
	@SerializedName("screen_size")
	private String screenSize;
	@Expose
	@SerializedName("screen_resolution")
	private ScreenResolution screenResolution;
	@Expose
	@SerializedName("os_language")
	private String osLanguage;
	/**
	 * Serialized as a nested generating_application object; the same ComponentInfo type also fills
	 * analytics_sdk in BaseComponent.
	 */
	@Expose
	@SerializedName("generating_application")
	private ComponentInfo generatingApplication;
	@Expose
	private String preInstalledClientVersion;

	public ComponentInfo getGeneratingApplication() {
		return generatingApplication;
	}

	public String getModel() {
		return model;
	}

	public String getOem() {
		return oem;
	}

	public String getOemId() {
		return oemId;
	}

	public String getOs() {
		return os;
	}

	public String getOsLanguage() {
		return osLanguage;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPreInstalledClientVersion() {
		return preInstalledClientVersion;
	}

	public ScreenResolution getScreenResolution() {
		return screenResolution;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public String getStorage() {
		return storage;
	}

	public void setGeneratingApplication(ComponentInfo generatingApplication) {
		this.generatingApplication = generatingApplication;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOem(String oem) {
		this.oem = oem;
	}

	public void setOemId(String oemId) {
		this.oemId = oemId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsLanguage(String osLanguage) {
		this.osLanguage = osLanguage;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPreInstalledClientVersion(String preInstalledClientVersion) {
		this.preInstalledClientVersion = preInstalledClientVersion;
	}

	public void setScreenResolution(ScreenResolution screenResolution) {
		this.screenResolution = screenResolution;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public DeviceInfo withGeneratingApplication(ComponentInfo generatingApplication) {
		this.generatingApplication = generatingApplication;
		return this;
	}

	public DeviceInfo withModel(String model) {
		this.model = model;
		return this;
	}

	public DeviceInfo withOem(String oem) {
		this.oem = oem;
		return this;
	}

	public DeviceInfo withOemId(String oemId) {
		this.oemId = oemId;
		return this;
	}

	public DeviceInfo withOs(String os) {
		this.os = os;
		return this;
	}

	public DeviceInfo withOsLanguage(String osLanguage) {
		this.osLanguage = osLanguage;
		return this;
	}

	public DeviceInfo withOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	public DeviceInfo withPreInstalledClientVersion(String preInstalledClientVersion) {
		this.preInstalledClientVersion = preInstalledClientVersion;
		return this;
	}

	/**
	 * Keeps the caller's ScreenResolution reference, so later changes to that object show up in
	 * this DeviceInfo.
	 */
	public DeviceInfo withScreenResolution(ScreenResolution screenResolution) {
		this.screenResolution = screenResolution;
		return this;
	}

	public DeviceInfo withScreenSize(String screenSize) {
		this.screenSize = screenSize;
		return this;
	}

	public DeviceInfo withStorage(String storage) {
		this.storage = storage;
		return this;
	}
}
