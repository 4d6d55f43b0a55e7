/*
 * Extends CampaignPageView with two strings, idp_uuid and idp_effective_date, and a nested
 * IdentityProviderInfo under idp_identity. IdpDetails extends it without adding anything. Each
 * field has a getter, a void setter and a chaining with-method.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.IdentityProviderInfo;
import app.analytics.model.CampaignPageView;

public class IdpRecord extends CampaignPageView {

    @Expose
    @SerializedName("idp_uuid")
    private String idpUuid;

    /**
     * Kept as a String, so no date format is parsed or checked here, and Gson writes whatever text
     * was set.
     */
    @Expose
    @SerializedName("idp_effective_date")
    private String idpEffectiveDate;

    /**
     * Serialized as a nested JSON object built from IdentityProviderInfo's fields, not flattened
     * into this object.
     */
    @Expose
    @SerializedName("idp_identity")
    private IdentityProviderInfo idpIdentity;


    public String getIdpEffectiveDate() {
        return idpEffectiveDate;
    }

    public IdentityProviderInfo getIdpIdentity() {
        return idpIdentity;
    }

    public String getIdpUuid() {
        return idpUuid;
    }

    public void setIdpEffectiveDate(String idpEffectiveDate) {
        this.idpEffectiveDate = idpEffectiveDate;
    }

    public void setIdpIdentity(IdentityProviderInfo idpIdentity) {
        this.idpIdentity = idpIdentity;
    }

    public void setIdpUuid(String idpUuid) {
        this.idpUuid = idpUuid;
    }

    public IdpRecord withIdpEffectiveDate(String idpEffectiveDate) {
        this.idpEffectiveDate = idpEffectiveDate;
        return this;
    }

    public IdpRecord withIdpIdentity(IdentityProviderInfo idpIdentity) {
        this.idpIdentity = idpIdentity;
        return this;
    }

    public IdpRecord withIdpUuid(String idpUuid) {
        this.idpUuid = idpUuid;
        return this;
    }

}
