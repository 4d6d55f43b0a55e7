package app.report;

/**
 * Converts a report to and from a single string form.
 */
public interface ReportFormatter {

    /**
     * Create a report object reading it from a string.
     * 
     * @return the report factored from the string.
     */
    public Report stringToReport(String reportAsString);

    /**
     * @return a string representing the report.
     */
    public String reportToString(Report report);

}
