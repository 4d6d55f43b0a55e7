/*
 * Gathers one snapshot of a device's network state for Gson: numeric type codes, roaming, SIM,
 * volte and Wi-Fi states as Strings, a primary cell, an optional list of neighbor cells, a
 * LocationInfo and a timestamp. Nested CellInfo2 and LocationInfo objects and the neighbor list
 * are held by reference, so they are serialized in whatever state they have when Gson runs, not
 * when they were attached. Every field has a getter, a setter and a chaining with-method that
 * assigns in place.
 */
package telemetry.network.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NetworkStatus {

    /**
     * networkType and connectivityType are boxed Longs, so unset values remain null and are left
     * out of Gson output by default rather than written as 0.
     */
    @Expose
    private Long networkType;
    @Expose
    private Long connectivityType;
    /**
     * Roaming and Wi-Fi states are Strings, not booleans, so Gson writes whatever text the caller
     * set; a value of "true" appears quoted in the JSON.
     */
    @Expose
    private String dataRoamingEnabled;
    @Expose
    private String roamingNetwork;
    @Expose
    private String roamingData;
    @Expose
    private String roamingVoice;
    @Expose
    private String simState;
    @Expose
    private String volteState;
    @Expose
    private String wifiActive;
    @Expose
    private Long wifiSignalStrength;
    @Expose
    private CellInfo2 primaryCell;
    /**
     * The explicit null matches the field default: with no neighbor list set, Gson omits
     * neighborCells by default, whereas an empty list is written as [].
     */
    @Expose
    private List<CellInfo2> neighborCells = null;
    @Expose
    private LocationInfo locationInfo;
    /**
     * Separate from LocationInfo's own timestamp; the two are set independently and may differ.
     */
    @Expose
    private String timestamp;


    public Long getConnectivityType() {
        return connectivityType;
    }

    public String getDataRoamingEnabled() {
        return dataRoamingEnabled;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * Returns the stored list itself, so adding to it changes what this object will serialize.
     */
    public List<CellInfo2> getNeighborCells() {
        return neighborCells;
    }

    public Long getNetworkType() {
        return networkType;
    }

    public CellInfo2 getPrimaryCell() {
        return primaryCell;
    }

    public String getRoamingData() {
        return roamingData;
    }

    public String getRoamingNetwork() {
        return roamingNetwork;
    }

    public String getRoamingVoice() {
        return roamingVoice;
    }

    public String getSimState() {
        return simState;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVolteState() {
        return volteState;
    }

    public String getWifiActive() {
        return wifiActive;
    }

    public Long getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setConnectivityType(Long connectivityType) {
        this.connectivityType = connectivityType;
    }

    public void setDataRoamingEnabled(String dataRoamingEnabled) {
        this.dataRoamingEnabled = dataRoamingEnabled;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * Stores the caller's list without copying; later changes the caller makes to that list show
     * up here too.
     */
    public void setNeighborCells(List<CellInfo2> neighborCells) {
        this.neighborCells = neighborCells;
    }

    public void setNetworkType(Long networkType) {
        this.networkType = networkType;
    }

    public void setPrimaryCell(CellInfo2 primaryCell) {
        this.primaryCell = primaryCell;
    }

    public void setRoamingData(String roamingData) {
        this.roamingData = roamingData;
    }

    public void setRoamingNetwork(String roamingNetwork) {
        this.roamingNetwork = roamingNetwork;
    }

    public void setRoamingVoice(String roamingVoice) {
        this.roamingVoice = roamingVoice;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVolteState(String volteState) {
        this.volteState = volteState;
    }

    public void setWifiActive(String wifiActive) {
        this.wifiActive = wifiActive;
    }

    public void setWifiSignalStrength(Long wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public NetworkStatus withConnectivityType(Long connectivityType) {
        this.connectivityType = connectivityType;
        return this;
    }

    public NetworkStatus withDataRoamingEnabled(String dataRoamingEnabled) {
        this.dataRoamingEnabled = dataRoamingEnabled;
        return this;
    }

    public NetworkStatus withLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    /**
     * Same reference rule as setNeighborCells; passing null removes the list from default Gson
     * output.
     */
    public NetworkStatus withNeighborCells(List<CellInfo2> neighborCells) {
        this.neighborCells = neighborCells;
        return this;
    }

    public NetworkStatus withNetworkType(Long networkType) {
        this.networkType = networkType;
        return this;
    }

    public NetworkStatus withPrimaryCell(CellInfo2 primaryCell) {
        this.primaryCell = primaryCell;
        return this;
    }

    public NetworkStatus withRoamingData(String roamingData) {
        this.roamingData = roamingData;
        return this;
    }

    public NetworkStatus withRoamingNetwork(String roamingNetwork) {
        this.roamingNetwork = roamingNetwork;
        return this;
    }

    public NetworkStatus withRoamingVoice(String roamingVoice) {
        this.roamingVoice = roamingVoice;
        return this;
    }

    public NetworkStatus withSimState(String simState) {
        this.simState = simState;
        return this;
    }

    public NetworkStatus withTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public NetworkStatus withVolteState(String volteState) {
        this.volteState = volteState;
        return this;
    }

    public NetworkStatus withWifiActive(String wifiActive) {
        this.wifiActive = wifiActive;
        return this;
    }

    /**
     * All with-methods return this, so a snapshot can be built as new
     * NetworkStatus().withNetworkType(t).withPrimaryCell(c).withLocationInfo(l).
     */
    public NetworkStatus withWifiSignalStrength(Long wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
        return this;
    }
}
