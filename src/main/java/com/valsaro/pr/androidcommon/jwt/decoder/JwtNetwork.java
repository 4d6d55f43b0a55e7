/*
 * Mutable holder for five string fields, msisdn, imsi, imei, ggsnip and sgsnip, each read and
 * written through a matching getter and setter, with a toString that lists all five in declaration
 * order.
 */
package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.annotations.Expose;
import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields;

public class JwtNetwork implements DontObfuscateFields {
    @Expose private String msisdn;
    @Expose private String imsi;
    @Expose private String imei;
    @Expose private String ggsnip;
    @Expose private String sgsnip;

    //<editor-fold desc="Setters & Getters">

    public String getGgsnip() {
        return ggsnip;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSgsnip() {
        return sgsnip;
    }

    public void setGgsnip(String ggsnip) {
        this.ggsnip = ggsnip;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSgsnip(String sgsnip) {
        this.sgsnip = sgsnip;
    }

    //</editor-fold>

    //<editor-fold desc="Overridden Methods">

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and an unset one prints as null, e.g.
        // msisdn='null'.
        final StringBuilder sb = new StringBuilder("JwtNetwork{");
        sb.append("msisdn='").append(msisdn).append('\'');
        sb.append(", imsi='").append(imsi).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", ggsnip='").append(ggsnip).append('\'');
        sb.append(", sgsnip='").append(sgsnip).append('\'');
        sb.append('}');
        return sb.toString();
    }

    //</editor-fold>
}
