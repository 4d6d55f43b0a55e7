/*
 * Extends StoreSearchRequest with a Long stores_found, a Boolean search_success, a
 * search_fail_reason string and a Long duration. One instance serializes the inherited search keys
 * together with these four.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreSearchResult extends StoreSearchRequest {

    /**
     * A boxed Long: null when unset, which is distinct from a count of zero, written as 0.
     */
    @Expose
    @SerializedName("stores_found")
    private Long storesFound;

    @Expose
    @SerializedName("search_success")
    private Boolean searchSuccess;

    @Expose
    @SerializedName("search_fail_reason")
    private String searchFailReason;

    /**
     * The JSON key is the field name duration, and the class fixes no unit for it.
     */
    @Expose
    private Long duration;


    public Long getDuration() {
        return duration;
    }

    public String getSearchFailReason() {
        return searchFailReason;
    }

    public Boolean getSearchSuccess() {
        return searchSuccess;
    }

    public Long getStoresFound() {
        return storesFound;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
    }

    public void setSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
    }

    public void setStoresFound(Long storesFound) {
        this.storesFound = storesFound;
    }

    public StoreSearchResult withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreSearchResult withSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
        return this;
    }

    /**
     * Does not touch search_fail_reason; set or clear that field separately to keep the two
     * consistent.
     */
    public StoreSearchResult withSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
        return this;
    }

    public StoreSearchResult withStoresFound(Long storesFound) {
        this.storesFound = storesFound;
        return this;
    }

}
