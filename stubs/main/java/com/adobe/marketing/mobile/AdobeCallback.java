/*
 * Library stand-in: com.adobe.marketing.mobile.AdobeCallback of the Adobe Mobile SDK (ACP 1.x),
 * which the registry does not serve. Same shape as the SDK's callback.
 */
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {

    void call(T value);
}
