package app.report;

/**
 * Sends a single report, using the formatter to turn it into text.
 */
public interface ReportSender {

    /**
     * Report an exception to the target URL.
     * 
     * @param targetUrl the URL where the exception has to be reported
     * @param formatter the formatter to be used
     * @param report The report to be reported
     * @return true if the report has been sent successfully, false otherwise.
     */
    public boolean flush(String targetUrl, ReportFormatter formatter, Report report);
}
