/*
 * Library stand-in: com.adobe.marketing.mobile.MobileCore of the Adobe Mobile SDK (ACP 1.x), which
 * the registry does not serve. It sends nothing anywhere: each call is recorded, with its
 * arguments, in calls() (oldest first), which is all a test or a run can look at.
 */
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobileCore {

    private static final List<List<Object>> CALLS = Collections.synchronizedList(new ArrayList<>());

    private MobileCore() {
    }

    static void record(String name, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        CALLS.add(call);
    }

    /** Every recorded call: the call's name ("MobileCore.trackAction", ...) followed by its arguments. */
    public static List<List<Object>> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void clearCalls() {
        CALLS.clear();
    }

    public static void setApplication(Application application) {
        record("MobileCore.setApplication", application);
    }

    public static void setLogLevel(LoggingMode mode) {
        record("MobileCore.setLogLevel", mode);
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        record("MobileCore.setPrivacyStatus", status);
    }

    public static void configureWithAppID(String appId) {
        record("MobileCore.configureWithAppID", appId);
    }

    public static void start(AdobeCallback callback) {
        record("MobileCore.start");
    }

    public static void collectPii(Map<String, String> data) {
        record("MobileCore.collectPii", data);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        record("MobileCore.lifecycleStart", additionalContextData);
    }

    public static void lifecyclePause() {
        record("MobileCore.lifecyclePause");
    }

    public static void setAdvertisingIdentifier(String advertisingIdentifier) {
        record("MobileCore.setAdvertisingIdentifier", advertisingIdentifier);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        record("MobileCore.trackAction", action, contextData);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        record("MobileCore.trackState", state, contextData);
    }

    public static void setPushIdentifier(String registrationID) {
        record("MobileCore.setPushIdentifier", registrationID);
    }
}
