/*
 * Library stand-in: com.adobe.marketing.mobile.LoggingMode of the Adobe Mobile SDK (ACP 1.x),
 * which the registry does not serve.
 */
package com.adobe.marketing.mobile;

public enum LoggingMode {
    ERROR, WARNING, DEBUG, VERBOSE
}
