/*
 * Adds no fields; for the same values its JSON output equals GetinlineVisit's.
 */
package app.model.dto;

public class GetinlineVisitDetails extends GetinlineVisit {}
