/*
 * Adds no fields; it serializes exactly the keys of StoreSearchRequest.
 */
package app.model.dto;

public class StoreSearchDetails extends StoreSearchRequest {}
