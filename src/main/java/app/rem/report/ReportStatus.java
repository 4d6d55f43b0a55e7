/*
 * Defines the two report status strings, SUCCESS and FAILED, plus a marker annotation retained
 * only in source.
 */
package app.rem.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReportStatus {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportMarker {

    }
}
