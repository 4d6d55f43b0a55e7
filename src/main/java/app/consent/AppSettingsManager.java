/*
 * Keeps the current consent settings in a lazily created shared instance. setAppSettings refills
 * the list in a fixed order (data_usage, notification, diagnostics, location, personal_offers,
 * biometrics), so afterwards it always holds exactly those six entries with the given flags.
 * getAppSettings returns the live list rather than a copy, so a later setAppSettings call changes
 * what earlier callers hold.
 */
package app.consent;

import app.event.AppSetting;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsManager {

	private static volatile AppSettingsManager instance = null;
	private List<AppSetting> appSettings;

	public AppSettingsManager() {
		appSettings = new ArrayList<>();
	}

	/**
	 * The shared instance is created at most once through double-checked locking on the volatile
	 * field. The public constructor can still create separate instances.
	 */
	public static AppSettingsManager getInstance() {
		if (instance == null) {
			synchronized (AppSettingsManager.class) {
				if (instance == null) {
					instance = new AppSettingsManager();
				}
			}
		}
		return instance;
	}

	public List<AppSetting> getAppSettings() {
		return appSettings;
	}

	public void setAppSettings( final boolean dataUsageAllowed,
			final boolean notificationAllowed, final boolean diagnosticsAllowed,
			final boolean locationAllowed, final boolean personalOfferAllowed,
			final boolean biometricsIDAllowed ) {
		// Clearing first makes each call a replacement. Without it, a second call would leave
		// twelve entries.
		appSettings.clear();

		final AppSetting dataUsage = new AppSetting().withSettingName( "data_usage" ).withIsAllowed( dataUsageAllowed );
		final AppSetting notification = new AppSetting().withSettingName( "notification" ).withIsAllowed( notificationAllowed );
		final AppSetting diagnostic = new AppSetting().withSettingName( "diagnostics" ).withIsAllowed( diagnosticsAllowed );
		final AppSetting location = new AppSetting().withSettingName( "location" ).withIsAllowed( locationAllowed );
		final AppSetting personalizedOffers = new AppSetting().withSettingName( "personal_offers" ).withIsAllowed( personalOfferAllowed );
		final AppSetting biometricsId = new AppSetting().withSettingName( "biometrics" ).withIsAllowed( biometricsIDAllowed );

		appSettings.add( dataUsage );
		appSettings.add( notification );
		appSettings.add( diagnostic );
		appSettings.add( location );
		appSettings.add( personalizedOffers );
		appSettings.add( biometricsId );
	}
}
