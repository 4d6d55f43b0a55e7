/*
 * Holds client request fields for Gson, each mapped to its JSON key by @SerializedName. It has
 * value equality and a JSON toString.
 */
package app.session.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClientRequestParams {

    /**
     * The JSON key notification_process differs from the field name, which the accessors follow.
     */
    @SerializedName("notification_process")
    private String process;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("client")
    private String client;
    @SerializedName("platform")
    private String platform;
    @SerializedName("trans_id")
    private String transId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("biometryType")
    private String biometryType;
    @SerializedName("lang")
    private String language;

    public ClientRequestParams() {

    }

    /**
     * Compares every field except language, so two requests that differ only in language are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Uses getClass rather than instanceof, so a subclass instance never equals a base-class
        // one.
        if (o == null || getClass() != o.getClass())
            return false;


        ClientRequestParams that = (ClientRequestParams) o;
        return Objects.equals(process, that.process) && Objects.equals(clientId, that.clientId) &&
                Objects.equals(client, that.client) && Objects.equals(platform, that.platform) &&
                Objects.equals(transId, that.transId) && Objects.equals(biometryType, that.biometryType)
                && Objects.equals(uuid, that.uuid);
    }

    public String getBiometryType() {
        return biometryType;
    }

    public String getClient() {
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    public String getLanguage() {
        return language;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProcess() {
        return process;
    }

    public String getTransId() {
        return transId;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {

        // Hashes the same seven fields that equals compares, leaving out language too, so equal
        // objects always share a hash.
        return Objects.hash(process, clientId, client, platform, transId, uuid, biometryType);
    }

    public void setBiometryType(String biometryType) {
        this.biometryType = biometryType;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // HTML escaping is off, so characters such as < or = appear literally rather than as
        // unicode escapes. Null fields are omitted by Gson's default, and a new Gson is built on
        // every call.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this);
    }
}
