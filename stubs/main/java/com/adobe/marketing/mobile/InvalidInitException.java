/*
 * Library stand-in: com.adobe.marketing.mobile.InvalidInitException of the Adobe Mobile SDK
 * (ACP 1.x), which the registry does not serve. Thrown by nothing here; the callers catch it.
 */
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {

    public InvalidInitException() {
        super();
    }
}
