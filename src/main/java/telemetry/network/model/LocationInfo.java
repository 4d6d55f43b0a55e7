/*
 * Holds one location reading as a Gson bean in which every value is a String. Callers format
 * numbers themselves before setting them, and Gson writes them quoted:
 * setLatitude(String.valueOf(51.5)) produces "latitude":"51.5". NetworkStatus embeds one instance
 * as its locationInfo.
 */
package telemetry.network.model;

import com.google.gson.annotations.Expose;

public class LocationInfo {

    /**
     * No set of allowed status values is enforced; any String, including null, is stored as given.
     */
    @Expose
    private String locationStatus;
    @Expose
    private String latitude;
    @Expose
    private String longitude;
    @Expose
    private String accuracy;
    @Expose
    private String altitude;
    @Expose
    private String speed;
    @Expose
    private String bearing;
    @Expose
    private String provider;
    /**
     * Free-form String, independent of NetworkStatus's own timestamp; nothing here parses or
     * checks its format.
     */
    @Expose
    private String timestamp;
    /**
     * The JSON keys come from the field names verticalAccuracyMeters and
     * speedAccuracyMetersPerSecond, because Gson reads fields directly and ignores accessor names.
     */
    @Expose
    private String verticalAccuracyMeters;
    @Expose
    private String speedAccuracyMetersPerSecond;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getBearing() {
        return bearing;
    }

    /**
     * Accessor names carry a Get prefix inside the name (getGet..., setGet..., withGet...) that
     * the field lacks; callers must use these names, but the serialized key is unaffected.
     */
    public String getGetSpeedAccuracyMetersPerSecond() {
        return speedAccuracyMetersPerSecond;
    }

    public String getGetVerticalAccuracyMeters() {
        return verticalAccuracyMeters;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public void setGetSpeedAccuracyMetersPerSecond(String speedAccuracyMetersPerSecond) {
        this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
    }

    public void setGetVerticalAccuracyMeters(String verticalAccuracyMeters) {
        this.verticalAccuracyMeters = verticalAccuracyMeters;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The with-methods assign in place and return this, so one LocationInfo can be filled in a
     * single chain before being passed to NetworkStatus.withLocationInfo.
     */
    public LocationInfo withAccuracy(String accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public LocationInfo withAltitude(String altitude) {
        this.altitude = altitude;
        return this;
    }

    public LocationInfo withBearing(String bearing) {
        this.bearing = bearing;
        return this;
    }

    public LocationInfo withGetSpeedAccuracyMetersPerSecond(String speedAccuracyMetersPerSecond) {
        this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
        return this;
    }

    public LocationInfo withGetVerticalAccuracyMeters(String verticalAccuracyMeters) {
        this.verticalAccuracyMeters = verticalAccuracyMeters;
        return this;
    }

    public LocationInfo withLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationInfo withLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
        return this;
    }

    public LocationInfo withLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationInfo withProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public LocationInfo withSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    /**
     * Like the other with-methods, it overwrites any earlier timestamp on the same instance rather
     * than producing a new one.
     */
    public LocationInfo withTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
