/*
 * Extends CampaignDetails with two Double fields keyed search_lat and search_long and a string
 * keyed store_search_uuid. StoreSearchResult and StoreSearchDetails both extend it.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignDetails;

public class StoreSearchRequest extends CampaignDetails {

    /**
     * A boxed Double, so an unset value stays null and is left out of default Gson output instead
     * of appearing as 0.0.
     */
    @Expose
    @SerializedName("search_lat")
    private Double searchLat;

    /**
     * No range check is made, so any double, including NaN, is accepted here. Gson's default
     * settings reject NaN and infinities when serializing.
     */
    @Expose
    @SerializedName("search_long")
    private Double searchLong;

    @Expose
    @SerializedName("store_search_uuid")
    private String storeSearchUuid;


    public Double getSearchLat() {
        return searchLat;
    }

    public Double getSearchLong() {
        return searchLong;
    }

    public String getStoreSearchUuid() {
        return storeSearchUuid;
    }

    public void setSearchLat(Double searchLat) {
        this.searchLat = searchLat;
    }

    public void setSearchLong(Double searchLong) {
        this.searchLong = searchLong;
    }

    public void setStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
    }

    public StoreSearchRequest withSearchLat(Double searchLat) {
        this.searchLat = searchLat;
        return this;
    }

    public StoreSearchRequest withSearchLong(Double searchLong) {
        this.searchLong = searchLong;
        return this;
    }

    public StoreSearchRequest withStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
        return this;
    }

}
