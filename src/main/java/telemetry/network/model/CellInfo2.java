/*
 * Describes a single cell as a Gson bean of string and numeric readings; NetworkStatus holds one
 * as primaryCell and a list of them as neighborCells. Numeric readings are boxed Longs, so a
 * reading that was never set stays null rather than 0, and Gson drops null fields from its output
 * unless serializeNulls is on.
 */
package telemetry.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CellInfo2 {

    @Expose
    private String cellType;
    @Expose
    private Long earfcn;
    @Expose
    private Long dbm;
    @Expose
    private String mcc;
    @Expose
    private String mnc;
    @Expose
    private Long cellId;
    /**
     * Stored as lacTac but written and read under the JSON key lac_tac.
     */
    @SerializedName("lac_tac")
    @Expose
    private Long lacTac;
    @Expose
    private Long asu;
    @Expose
    private Long timingAdvance;
    /**
     * Kept as one String rather than separate numbers, so any combined format is up to the caller;
     * Gson maps it to the key rsrp_rsrq_cqi_lte.
     */
    @SerializedName("rsrp_rsrq_cqi_lte")
    @Expose
    private String rsrpRsrqCqiLte;

    public Long getAsu() {
        return asu;
    }

    public Long getCellId() {
        return cellId;
    }

    public String getCellType() {
        return cellType;
    }

    public Long getDbm() {
        return dbm;
    }

    public Long getEarfcn() {
        return earfcn;
    }

    public Long getLacTac() {
        return lacTac;
    }

    /**
     * mcc and mnc are Strings, not Longs, so a value with a leading zero such as "01" is kept
     * exactly as given instead of becoming 1.
     */
    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getRsrpRsrqCqiLte() {
        return rsrpRsrqCqiLte;
    }

    public Long getTimingAdvance() {
        return timingAdvance;
    }

    public void setAsu(Long asu) {
        this.asu = asu;
    }

    public void setCellId(Long cellId) {
        this.cellId = cellId;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setDbm(Long dbm) {
        this.dbm = dbm;
    }

    public void setEarfcn(Long earfcn) {
        this.earfcn = earfcn;
    }

    public void setLacTac(Long lacTac) {
        this.lacTac = lacTac;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setRsrpRsrqCqiLte(String rsrpRsrqCqiLte) {
        this.rsrpRsrqCqiLte = rsrpRsrqCqiLte;
    }

    public void setTimingAdvance(Long timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    /**
     * Each with-method assigns its field and returns this, so new
     * CellInfo2().withCellType(t).withDbm(-95L) yields one object with those two fields set and
     * the rest still null.
     */
    public CellInfo2 withAsu(Long asu) {
        this.asu = asu;
        return this;
    }

    public CellInfo2 withCellId(Long cellId) {
        this.cellId = cellId;
        return this;
    }

    public CellInfo2 withCellType(String cellType) {
        this.cellType = cellType;
        return this;
    }

    public CellInfo2 withDbm(Long dbm) {
        this.dbm = dbm;
        return this;
    }

    public CellInfo2 withEarfcn(Long earfcn) {
        this.earfcn = earfcn;
        return this;
    }

    public CellInfo2 withLacTac(Long lacTac) {
        this.lacTac = lacTac;
        return this;
    }

    public CellInfo2 withMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public CellInfo2 withMnc(String mnc) {
        this.mnc = mnc;
        return this;
    }

    public CellInfo2 withRsrpRsrqCqiLte(String rsrpRsrqCqiLte) {
        this.rsrpRsrqCqiLte = rsrpRsrqCqiLte;
        return this;
    }

    public CellInfo2 withTimingAdvance(Long timingAdvance) {
        this.timingAdvance = timingAdvance;
        return this;
    }
}
