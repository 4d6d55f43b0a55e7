/*
 * Collects the fields of one token transaction and sends them once as a report, using a single
 * shared instance. Callers set times, status, route, messages and session actions through the
 * setters. generateTokenRemReport then copies them into the primary app params, serializes the
 * report and sends it with the given token. After each attempt the per-transaction fields are
 * cleared, while reportSent blocks further sends once one has succeeded.
 */
package com.valsaro.tvisionsdk;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.popsigning.NetworkUtils;

import app.rem.report.RemReporterImpl;
import app.rem.report.RemTransaction;
import app.rem.report.SessionAction2;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class TokenRemReport {
    /**
     * Produces ISO-8601 UTC timestamps with milliseconds and a literal 'Z'.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public long transStartTime;
    public long transEndTime;
    public String status;
    public String transApiRoute;
    public String systemMessage;
    public String userMessage;
    public int serviceStatusCode;
    public List<SessionAction2> sessionActions;
    /**
     * Set only after a successful send; after that every generateTokenRemReport call returns at
     * once until setReportSent(false).
     */
    public boolean reportSent;
    /**
     * Taken once from a report skeleton in the constructor and reused for every report, so values
     * set here stay in place after reset.
     */
    public RemTransaction.AppParams primaryAppParams;

    public TokenRemReport() {
        primaryAppParams = new RemReporterImpl().getREMReportSkeleton().getPrimaryAppParams();
        sessionActions = new ArrayList<>();
    }

    /**
     * Holder class: the JVM creates INSTANCE the first time getInstance runs, and class
     * initialization makes that creation thread-safe.
     */
    public static class SingletonHolder {
        public static final TokenRemReport INSTANCE = new TokenRemReport();
    }

    public static TokenRemReport getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The time zone is forced to UTC so the literal 'Z' is correct. Example: 0 gives
     * "1970-01-01T00:00:00.000Z", which is what an unset start or end time produces.
     */
    public static String formatTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Timber.v("Formatted time to: " + dateFormat.format(timestamp));
        return dateFormat.format(timestamp);
    }

    public void addSessionActions(SessionAction2 sessionAction) {
        sessionActions.add(sessionAction);
    }

    public void generateTokenRemReport(Context context, String token) throws ASDKException {
        if (reportSent)
            return;

        RemReporterImpl remReporter = new RemReporterImpl();
        RemTransaction remReport = remReporter.getREMReportSkeleton();

        // response_selection is copied only when the auth params exist, are non-empty and contain
        // that key; otherwise the previous RESPONSE_SELECTION value stays.
        if (primaryAppParams.getAUTH_PARAMS() != null && primaryAppParams.getAUTH_PARAMS().size() > 0 && primaryAppParams.getAUTH_PARAMS().containsKey("response_selection"))
            primaryAppParams.setRESPONSE_SELECTION(primaryAppParams.getAUTH_PARAMS().get("response_selection"));

        primaryAppParams.setSERVICE_NAME("tvsdk");
        primaryAppParams.setAPP_VERSION("1.0.18");
        primaryAppParams.setTRANS_ID(RunTimeVariables.getInstance().getTransId());
        primaryAppParams.setTRANS_START(formatTime(transStartTime));
        primaryAppParams.setTRANSACTION_API_ROUTE(transApiRoute);
        primaryAppParams.setCLIENT_ID(RunTimeVariables.getInstance().getClientId());
        // Each report gets a new random SDK id, while the transaction id comes from
        // RunTimeVariables.
        primaryAppParams.setSDKID(UUID.randomUUID().toString());
        primaryAppParams.setMICRO_SERVICE_ENV("");
        primaryAppParams.setFLOW("tvs");
        primaryAppParams.setNETWORK_TYPE(
                NetworkUtils.init(context).isWifi() ? "WiFi" : "Mobile");
        primaryAppParams.setSERVICE_STATUS_CODE(serviceStatusCode);
        primaryAppParams.setSTATUS(status);
        primaryAppParams.setTRANS_END(formatTime(transEndTime));
        primaryAppParams.setASDK_VERION("", "1.0", "1.0.6.11", "");
        primaryAppParams.setSYSTEM_MESSAGE(systemMessage);
        primaryAppParams.setUSER_MESSAGE(userMessage);
        remReport.setPrimaryAppParams(primaryAppParams);

        // Session actions are appended in the order they were added.
        for (SessionAction2 sessionAction : sessionActions) {
            remReport.addSessionAction(sessionAction);
        }
        try {
            Timber.i("Rem Report : " + remReport.convertToJsonString());
            remReporter.sendREMReport(remReport.convertToJsonString(), context, token);
            // This line is reached only when sendREMReport returns without throwing; a failed send
            // leaves reportSent false, so a later call can try again.
            reportSent = true;
        } catch (Exception e) {
            Timber.e("Rem Report Exception : " + e.getMessage());
        } finally {
            // Runs on success and failure alike, so the fields for the next transaction start
            // empty and transStartTime returns to 0.
            reset();
        }
    }

    private void reset() {
        transStartTime = 0;
        transEndTime = 0;
        transApiRoute = "";
        status = "";
        systemMessage = "";
        userMessage = "";
        serviceStatusCode = 0;
        sessionActions.clear();

    }

    public boolean isReportSent() {
        return reportSent;
    }

    public void setReportSent(boolean reportSent) {
        this.reportSent = reportSent;
    }


    public long getTransStartTime() {
        return transStartTime;
    }

    /**
     * First write wins until reset. Example: setting 1000 and then 2000 keeps 1000, because only a
     * zero start time is replaced.
     */
    public void setTransStartTime(long transStart) {
        if (transStartTime == 0)
            this.transStartTime = transStart;
    }

    public long getTransEndTime() {
        return transEndTime;
    }

    public void setTransEndTime(long transEndTime) {
        this.transEndTime = transEndTime;
    }

    public String getTransApiRoute() {
        return transApiRoute;
    }

    public void setTransApiRoute(String transApiRoute) {
        this.transApiRoute = transApiRoute;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public int getServiceStatusCode() {
        return serviceStatusCode;
    }

    public void setServiceStatusCode(int serviceStatusCode) {
        this.serviceStatusCode = serviceStatusCode;
    }

    public RemTransaction.AppParams getPrimaryAppParams() {
        return primaryAppParams;
    }

    public void setPrimaryAppParams(RemTransaction.AppParams primaryAppParams) {
        this.primaryAppParams = primaryAppParams;
    }

    public List<SessionAction2> getSessionActions() {
        return sessionActions;
    }

}
