/*
 * Adds no members to StoreAppointment, so it serializes with exactly its parent's fields.
 */
package app.model.dto;

public class ServiceModel extends StoreAppointment {
}
