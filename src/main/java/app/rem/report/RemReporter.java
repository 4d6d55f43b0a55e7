/*
 * Contract for handing out an empty RemTransaction and posting a report's JSON text to the report
 * API.
 */
package app.rem.report;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public interface RemReporter {

    RemTransaction getREMReportSkeleton();

    void sendREMReport(String remJsonString, Context context, String popToken) throws ASDKException;
}
