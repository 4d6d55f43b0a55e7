/*
 * Library stand-in: com.adobe.marketing.mobile.UserProfile of the Adobe Mobile SDK (ACP 1.x), which the
 * registry does not serve. registerExtension only records that it was called (MobileCore.calls).
 */
package com.adobe.marketing.mobile;

public class UserProfile {

    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.record("UserProfile.registerExtension");
    }
}
