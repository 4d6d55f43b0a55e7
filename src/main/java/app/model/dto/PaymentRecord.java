/*
 * Adds nothing to PaymentInfo, giving a separate type with the same JSON fields.
 */
package app.model.dto;

public class PaymentRecord extends PaymentInfo {
}
