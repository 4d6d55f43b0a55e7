/*
 * Plain holder for three string fields, cnf, msisdn and imei, each with a getter and setter, and a
 * toString that prints every value in single quotes, showing an unset field as 'null'.
 */
package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.annotations.Expose;
import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields;

/**
 * Holds the JWT device fields.
 */
public class JwtDevice implements DontObfuscateFields {

    @Expose private String cnf;
    @Expose private String msisdn;
    @Expose private String imei;

    //<editor-fold desc="Setters & Getters">

    public String getCnf() {
        return cnf;
    }

    public String getImei() {
        return imei;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setCnf(String cnf) {
        this.cnf = cnf;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    //</editor-fold>

    //<editor-fold desc="Overridden Methods">

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JwtDevice{");
        sb.append("cnf='").append(cnf).append('\'');
        sb.append(", msisdn='").append(msisdn).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append('}');
        return sb.toString();
    }

    //</editor-fold>
}
