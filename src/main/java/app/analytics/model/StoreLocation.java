package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreLocation {

	@SerializedName("store_id")
	@Expose
	private String storeId;
	@SerializedName("store_definition")
	@Expose
	private String storeDefinition;
	/**
	 * Boxed Double, so an unset coordinate stays null and is left out by default Gson. A primitive
	 * double would instead write 0.0.
	 */
	@SerializedName("store_lat")
	@Expose
	private Double storeLat;
	@SerializedName("store_long")
	@Expose
	private Double storeLong;
	@SerializedName("store_type")
	@Expose
	private String storeType;

	/**
	 * @return The storeDefinition
	 */
	public String getStoreDefinition() {
		return storeDefinition;
	}

	/**
	 * @return The storeId
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * @return The storeLat
	 */
	public Double getStoreLat() {
		return storeLat;
	}

	/**
	 * @return The storeLong
	 */
	public Double getStoreLong() {
		return storeLong;
	}

	/**
	 * @return The storeType
	 */
	public String getStoreType() {
		return storeType;
	}

	/**
	 * @param storeDefinition The storeDefinition
	 */
	public void setStoreDefinition(String storeDefinition) {
		this.storeDefinition = storeDefinition;
	}

	/**
	 * @param storeId The storeId
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * @param storeLat The storeLat
	 */
	public void setStoreLat(Double storeLat) {
		this.storeLat = storeLat;
	}

	/**
	 * @param storeLong The storeLong
	 */
	public void setStoreLong(Double storeLong) {
		this.storeLong = storeLong;
	}

	/**
	 * @param storeType The storeType
	 */
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	/**
	 * @param storeDefinition The storeDefinition
	 */
	public StoreLocation withStoreDefinition(String storeDefinition) {
		// The with* methods change this instance and return it for chaining; no copy is made.
		this.storeDefinition = storeDefinition;
		return this;
	}

	/**
	 * @param storeId The storeId
	 */
	public StoreLocation withStoreId(String storeId) {
		this.storeId = storeId;
		return this;
	}

	/**
	 * @param storeLat The storeLat
	 */
	public StoreLocation withStoreLat(Double storeLat) {
		this.storeLat = storeLat;
		return this;
	}

	/**
	 * @param storeLong The storeLong
	 */
	public StoreLocation withStoreLong(Double storeLong) {
		this.storeLong = storeLong;
		return this;
	}

	/**
	 * @param storeType The storeType
	 */
	public StoreLocation withStoreType(String storeType) {
		this.storeType = storeType;
		return this;
	}

}
