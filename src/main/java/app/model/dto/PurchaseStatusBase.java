/*
 * Adds no members to BaseEvent, so its JSON has the same fields that BaseEvent produces.
 */
package app.model.dto;

public class PurchaseStatusBase extends BaseEvent {
}
