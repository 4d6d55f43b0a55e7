/*
 * Holds the body and headers of the POST sent by NetworkDetailsProcess. transId and publicKey
 * serialize as trans_id and Device_PK. The header map has no @Expose, so toJsonString leaves it
 * out, and NetworkDetailsProcess sends it as HTTP headers instead. isValid is the check that call
 * makes before sending.
 */
package com.valsaro.datsdk.network.details.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Objects;

public class NetworkDetailsRequest {

    @SerializedName("trans_id")
    @Expose
    private String transId;

    @SerializedName("Device_PK")
    @Expose
    private String publicKey;

    /**
     * The constructor seeds this map with a JSON Content-Type. getOauthHeaders returns this same
     * map, so entries a caller adds through it go out with the request.
     */
    private HashMap<String, String> oauthHeaders;

    public NetworkDetailsRequest() {
        oauthHeaders = new HashMap<>();
        oauthHeaders.put("Content-Type", "application/json");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final NetworkDetailsRequest that = (NetworkDetailsRequest) o;
        // Headers count toward equality, so two requests with the same body but different headers
        // are not equal.
        return Objects.equals(transId, that.transId) &&
                Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(oauthHeaders, that.oauthHeaders);
    }


    public HashMap<String, String> getOauthHeaders() {
        return oauthHeaders;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getTransId() {
        return transId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(transId, publicKey, oauthHeaders);
    }

    /**
     * Both fields must be non-null and non-empty. For example, a request with a transId but an
     * empty publicKey fails, and saveNetworkDetails then errors with INVALID_ARGUMENTS.
     */
    public boolean isValid() {
        return (transId != null && !transId.isEmpty()) &&
                (publicKey != null && !publicKey.isEmpty());
    }

    /**
     * Replaces the whole map, so the default Content-Type entry is gone unless the new map
     * includes it.
     */
    public void setOauthHeaders(final HashMap<String, String> oauthHeaders) {
        this.oauthHeaders = oauthHeaders;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String toJsonString() {
        final GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();

        return gsonBuilder.create().toJson(this);
    }

    @Override
    public String toString() {
        return "NetworkDetailsRequest{" +
                "transId='" + transId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", oauthHeaders=" + oauthHeaders +
                '}';
    }
}
