/*
 * Contract for an analytics back end that AnalyticsManager registers and then calls for
 * advertising ids, lifecycle events, data events, URL encoding and the experience cloud id.
 */
package app.analytics2;

import androidx.annotation.NonNull;

import analytics.model.EncodedUrlCallback;

import app.tracing.event.DataEvent;

import java.util.Map;

public interface AnalyticsExtension {

	void sendAdvertisingInfo( @NonNull String advertisingId );
	void sendLifeCycleEvent( @NonNull String eventName, @NonNull Map<String, String> additionalDataMap);
	boolean sendEventToAdobe( DataEvent event);
	void encodeURL(String url, EncodedUrlCallback encodedUrlCallback );

	public String experienceCloudId();
}
