/*
 * Extends PaymentInfo with the result of a payment: a success flag, a fail reason, a transaction
 * id and a duration. Gson writes these at the same level as the exposed PaymentInfo fields, in one
 * object.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOutcome extends PaymentInfo {
    /**
     * A Boolean, so it can be null, and in that case a default Gson drops the payment_succeeded
     * key rather than writing false.
     */
    @Expose
    @SerializedName("payment_succeeded")
    private Boolean paymentSucceeded;

    @Expose
    @SerializedName("payment_fail_reason")
    private String paymentFailReason;

    @Expose
    @SerializedName("payment_trans_id")
    private String paymentTransId;

    @Expose
    private Long duration;

    public Long getDuration() {
        return duration;
    }

    public String getPaymentFailReason() {
        return paymentFailReason;
    }

    public Boolean getPaymentSucceeded() {
        return paymentSucceeded;
    }

    public String getPaymentTransId() {
        return paymentTransId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setPaymentFailReason(String paymentFailReason) {
        this.paymentFailReason = paymentFailReason;
    }

    public void setPaymentSucceeded(Boolean paymentSucceeded) {
        this.paymentSucceeded = paymentSucceeded;
    }

    public void setPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
    }

    public PaymentOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public PaymentOutcome withPaymentFailReason(String paymentFailReason) {
        this.paymentFailReason = paymentFailReason;
        return this;
    }

    public PaymentOutcome withPaymentSucceeded(Boolean paymentSucceeded) {
        this.paymentSucceeded = paymentSucceeded;
        return this;
    }

    public PaymentOutcome withPaymentTransId(String paymentTransId) {
        this.paymentTransId = paymentTransId;
        return this;
    }
}
