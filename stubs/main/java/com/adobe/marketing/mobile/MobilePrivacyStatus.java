/*
 * Library stand-in: com.adobe.marketing.mobile.MobilePrivacyStatus of the Adobe Mobile SDK
 * (ACP 1.x), which the registry does not serve.
 */
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN, OPT_OUT, UNKNOWN
}
