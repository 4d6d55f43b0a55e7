/*
 * Adds no fields, so it serializes exactly the keys of IdpRecord.
 */
package app.model.dto;

public class IdpDetails extends IdpRecord {}
