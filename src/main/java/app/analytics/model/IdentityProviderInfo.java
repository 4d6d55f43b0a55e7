package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Identity provider details when using a Google / Facebook / Twitter (etc.) sign in.
 */
public class IdentityProviderInfo {
    @SerializedName("idp_name")
    @Expose
    private String idpName;
    @SerializedName("idp_soc")
    @Expose
    private String idpSoc;
    /**
     * Held as a String, so it is written as a JSON string, not a number.
     */
    @SerializedName("idp_price")
    @Expose
    private String idpPrice;

    /**
     * the name of the Identity provider used to login (ex, facebook, google, twitter, etc).
     * @return
     *     The idpName
     */
    public String getIdpName() {
        return idpName;
    }

    /**
     * the price associated with the identity provider.
     * @return
     *     The idpPrice
     */
    public String getIdpPrice() {
        return idpPrice;
    }

    /**
     * the SOC associated with the identity provider.
     * @return
     *     The idpSoc
     */
    public String getIdpSoc() {
        return idpSoc;
    }

    /**
     * the name of the Identity provider used to login (ex, facebook, google, twitter, etc).
     * @param idpName
     *     The idpName
     */
    public void setIdpName(String idpName) {
        this.idpName = idpName;
    }

    /**
     * the price associated with the identity provider.
     * @param idpPrice
     *     The idpPrice
     */
    public void setIdpPrice(String idpPrice) {
        this.idpPrice = idpPrice;
    }

    /**
     * the SOC associated with the identity provider.
     * @param idpSoc
     *     The idpSoc
     */
    public void setIdpSoc(String idpSoc) {
        this.idpSoc = idpSoc;
    }

    /**
     * the name of the Identity provider used to login (ex, facebook, google, twitter, etc).
     * @param idpName
     *     The idpName
     */
    public IdentityProviderInfo withIdpName(String idpName) {
        // The with* methods change this instance and return it for chaining. Unset fields stay
        // null and are left out by default Gson settings.
        this.idpName = idpName;
        return this;
    }

    /**
     * the price associated with the identity provider.
     * @param idpPrice
     *     The idpPrice
     */
    public IdentityProviderInfo withIdpPrice(String idpPrice) {
        this.idpPrice = idpPrice;
        return this;
    }

    /**
     * the SOC associated with the identity provider.
     * @param idpSoc
     *     The idpSoc
     */
    public IdentityProviderInfo withIdpSoc(String idpSoc) {
        this.idpSoc = idpSoc;
        return this;
    }

}
