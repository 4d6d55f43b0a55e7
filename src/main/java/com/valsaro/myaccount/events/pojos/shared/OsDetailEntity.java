/*
 * Describes a device operating system for Gson as a platform enum plus a free-form version string,
 * written under os_platform and os_version. The setters and the chaining with-methods write the
 * same fields, and builder-style calls return this same object rather than a new one.
 */
package com.valsaro.myaccount.events.pojos.shared;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OsDetailEntity {

    @Expose
    @SerializedName("os_platform")
    private OsDetailEntity.OsPlatform osPlatform;
    @Expose
    @SerializedName("os_version")
    private String osVersion;

    public OsDetailEntity.OsPlatform getOsPlatform() {
        return osPlatform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsPlatform(OsDetailEntity.OsPlatform osPlatform) {
        this.osPlatform = osPlatform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public OsDetailEntity withOsPlatform(OsDetailEntity.OsPlatform osPlatform) {
        this.osPlatform = osPlatform;
        return this;
    }

    public OsDetailEntity withOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public enum OsPlatform {

        @SerializedName("android")
        ANDROID("android"),
        @SerializedName("ios")
        IOS("ios"),
        @SerializedName("win")
        WIN("win"),
        @SerializedName("rim")
        RIM("rim");
        private final String value;
        private static Map<String, OsPlatform> valuesByString = new HashMap<String, OsPlatform>();

        static {
            for (OsPlatform o : values()) {
                valuesByString.put(o.value, o);
            }
        }

        private OsPlatform(String value) {
            this.value = value;
        }

        /**
         * Lookup is by wire string, so fromValue("win") gives WIN while fromValue("WIN") throws
         * IllegalArgumentException, as null does. toString returns the same lowercase string.
         */
        public static OsPlatform fromValue(String value) {
            OsPlatform o = valuesByString.get(value);
            if (o == null) {
                throw new IllegalArgumentException(value);
            } else {
                return o;
            }
        }

        @Override
        public String toString() {
            return this.value;
        }

    }

}
