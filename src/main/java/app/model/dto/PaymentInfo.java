/*
 * Carries the details of a payment on top of CampaignDetails: identifiers, amount, method,
 * network, type and wallet, plus a nested PageDetails and an OS language. Gson writes each exposed
 * field under its snake_case key, and the nested PageDetails becomes a JSON object under
 * page_identity. PaymentOutcome and PaymentRecord extend this class, so any field added here
 * appears in both of their payloads too. Every member is a plain accessor, and each with* method
 * sets the same field as the matching setter and returns this, typed as PaymentInfo.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CampaignDetails;
import app.analytics.model.PageDetails;

public class PaymentInfo extends CampaignDetails {
    @Expose
    @SerializedName("payment_uuid")
    private String paymentUuid;

    /**
     * Kept as a String, so the amount is written exactly as given, with no numeric parsing,
     * rounding or currency handling. For example, "10.50" stays "10.50" in the JSON.
     */
    @Expose
    @SerializedName("payment_amount")
    private String paymentAmount;

    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;

    @Expose
    @SerializedName("payment_method_network")
    private String paymentMethodNetwork;

    @Expose
    @SerializedName("payment_type")
    private String paymentType;

    @Expose
    @SerializedName("payment_wallet")
    private String paymentWallet;

    /**
     * Stored by reference, so changing the PageDetails object after setting it changes what is
     * serialized.
     */
    @Expose
    @SerializedName("page_identity")
    private PageDetails pageIdentity;

    @Expose
    @SerializedName("os_language")
    private String osLanguage;

    public String getOsLanguage() {
        return osLanguage;
    }

    public PageDetails getPageIdentity() {
        return pageIdentity;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodNetwork() {
        return paymentMethodNetwork;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentUuid() {
        return paymentUuid;
    }

    public String getPaymentWallet() {
        return paymentWallet;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public void setPageIdentity(PageDetails pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
    }

    public void setPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
    }

    /**
     * These withers return PaymentInfo even when called on a PaymentOutcome, so subclass withers
     * must come first in a chain, as in new
     * PaymentOutcome().withDuration(5L).withPaymentAmount("10").
     */
    public PaymentInfo withOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
        return this;
    }

    public PaymentInfo withPageIdentity(PageDetails pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public PaymentInfo withPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public PaymentInfo withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public PaymentInfo withPaymentMethodNetwork(String paymentMethodNetwork) {
        this.paymentMethodNetwork = paymentMethodNetwork;
        return this;
    }

    public PaymentInfo withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentInfo withPaymentUuid(String paymentUuid) {
        this.paymentUuid = paymentUuid;
        return this;
    }

    public PaymentInfo withPaymentWallet(String paymentWallet) {
        this.paymentWallet = paymentWallet;
        return this;
    }
}
