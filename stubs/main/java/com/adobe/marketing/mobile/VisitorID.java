/*
 * Library stand-in: com.adobe.marketing.mobile.VisitorID of the Adobe Mobile SDK (ACP 1.x),
 * which the registry does not serve. Only its nested AuthenticationState is used.
 */
package com.adobe.marketing.mobile;

public class VisitorID {

    public enum AuthenticationState {
        UNKNOWN, AUTHENTICATED, LOGGED_OUT
    }
}
