/*
 * Library stand-in: com.adobe.marketing.mobile.Identity of the Adobe Mobile SDK (ACP 1.x), which
 * the registry does not serve. It records what it is given (MobileCore.calls) and knows no
 * visitor: a URL comes back unchanged and the Experience Cloud ID is null.
 */
package com.adobe.marketing.mobile;

public class Identity {

    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.record("Identity.registerExtension");
    }

    public static void syncIdentifier(String identifierType, String identifier, VisitorID.AuthenticationState state) {
        MobileCore.record("Identity.syncIdentifier", identifierType, identifier, state);
    }

    public static void appendVisitorInfoForURL(String baseURL, AdobeCallback<String> callback) {
        MobileCore.record("Identity.appendVisitorInfoForURL", baseURL);
        if (callback != null) {
            callback.call(baseURL);
        }
    }

    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        MobileCore.record("Identity.getExperienceCloudId");
        if (callback != null) {
            callback.call(null);
        }
    }
}
