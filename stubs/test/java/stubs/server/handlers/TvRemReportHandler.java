/*
 * Test stand-in: the TV sign-in REM report intake (environment key TV_REM_REPORT_API).
 * Replaces: the telemetry backend of RemReporterImpl; it checks and keeps reports as
 * RemReportHandler does.
 */
package stubs.server.handlers;

public class TvRemReportHandler extends RemReportHandler {

    @Override
    public String path() {
        return "/TV_REM_REPORT_API";
    }
}
