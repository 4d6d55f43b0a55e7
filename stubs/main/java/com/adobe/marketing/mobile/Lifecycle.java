/*
 * Library stand-in: com.adobe.marketing.mobile.Lifecycle of the Adobe Mobile SDK (ACP 1.x), which the
 * registry does not serve. registerExtension only records that it was called (MobileCore.calls).
 */
package com.adobe.marketing.mobile;

public class Lifecycle {

    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.record("Lifecycle.registerExtension");
    }
}
