/*
 * Process-wide analytics entry point. An initialize or getTmoAnalytics overload must run first:
 * under the class lock it creates the singleton, keeps the application context, emits an app-info
 * event from the package's version name and starts the EventCollector. Overloads given a config
 * also build an AdobeTracker, wrap it in an AdobeTracker2 and swap that into the static extension
 * set in place of the previous one. Static methods fan advertising ids, lifecycle events and data
 * events out to every extension. Instance methods reach only the provider, and only when its
 * config enables the matching extension.
 */
package app.analytics2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.VisitorID;
import com.google.gson.JsonElement;

import androidx.annotation.NonNull;

import analytics.util.DeviceUtils2;
import analytics.util.LaunchTimeStore;

import analytics.event.EventFactory;

import app.pageview.appinfo.AppInfoEvent;

import app.analytics.adobe.AdobeTracker;
import app.analytics.adobe.AdobeTracker2;

import analytics.model.EncodedUrlCallback;

import app.tracing.event.DataEvent;

import app.events2.EventCollector;

import app.log.TmoLog;

import app.net.request.ConnectionSdk;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsManager {

    /**
     * The field is volatile so threads reading it through the unlocked getInstance see the
     * instance published under the class lock. The instance holds only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AnalyticsManager instance = null;

    /**
     * Registered extensions. Because this is a HashSet, registering the same object twice keeps
     * one entry, and the fan-out order is unspecified. registerProvider adds to it without taking
     * any lock.
     */
    private static HashSet<AnalyticsExtension> extensions = new HashSet<>();

    /**
     * The private constructor assigns the application context here, never the caller's own
     * context. It stays null until the first initialisation.
     */
    public static  Context context = null;

    private static boolean doNotSell = false;

    private static String accountIdString = null;

    private static String accessToken = null;

    private static String registrationId = null;

    /**
     * The tracker built from the most recent config overload. It is null until such a call, and
     * trackingNotifications, collectPII, setSyncIdentifier and updateWebViewURL all check it
     * before doing anything.
     */
    private AdobeTracker config = null;

    /**
     * This provider is also a member of extensions, so the static fan-out methods reach it as well
     * as the instance methods.
     */
    private AdobeTracker2 provider = null;

    public String experienceCloudId;

    static {
        UUID.randomUUID().toString();
    }

    /**
     * Returns nothing. It calls experienceCloudId on each registered extension, and the strings
     * they return are not kept here.
     */
    public static void getExperienceCloudId() {
        if(extensions.size() > 0) {
            for(AnalyticsExtension extension : extensions) {
                extension.experienceCloudId();
            }
        }
    }

    private AnalyticsManager() {
    }

    /**
     * this.context names the static field, so the application context is stored process-wide.
     * LaunchTimeStore is initialised with that same context.
     */
    private AnalyticsManager( Context context) {
        this.context = context.getApplicationContext();
        LaunchTimeStore.init(this.context);
    }

    public static Context getContext() {
        return context;
    }

   /**
    * Performs the same steps as initialize(Context).
    */
   @Deprecated
    public static void getTmoAnalytics(@NonNull Context context) {
        synchronized(AnalyticsManager.class) {
            // The permission check runs on every call, even after the singleton exists, so a
            // context lacking INTERNET always throws IllegalArgumentException.
            if (!DeviceUtils2.hasPermission( context, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException( "INTERNET permission is required." );
            } else if (instance == null) {
                // The nested lock is on the same monitor and is re-entrant. Only the call that
                // finds instance null creates it, emits the app-info event and starts the
                // collector.
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager( context );
                        try{
                            // getPackageInfo throws NameNotFoundException for an unknown package.
                            // In that case the app-info event is skipped, but the collector below
                            // is still started.
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( context.getPackageName(), context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName, context );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d("NameNotFoundException occurred" );
                            ex.printStackTrace();
                        }
                        EventCollector.getEventCollector( context );

                    }
                }
            }
        }
    }

    @Deprecated
    public static void getTmoAnalytics( @NonNull Application application, @NonNull String config) {
        synchronized(AnalyticsManager.class) {
            if (!DeviceUtils2.hasPermission(application, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            } else if (instance == null) {
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager(application.getApplicationContext());
                        try{
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( application.getPackageName(), application.getPackageManager().getPackageInfo( application.getPackageName(), 0 ).versionName, application );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d(ex.getLocalizedMessage() );
                            ex.printStackTrace();
                        }
                        EventCollector.getEventCollector(application);

                    }
                }
            }

            // This runs on every call that passes a config, not only the first, so each call
            // replaces the tracker. The old provider is removed first so the set never holds a
            // stale tracker. On the first call provider is null and the remove does nothing.
            if (instance != null && config != null) {
                extensions.remove( instance.provider );
                instance.config = new AdobeTracker.Builder( application, config ).build();
                instance.provider = new AdobeTracker2( instance.config );
                // getInstance is non-null here because instance was just checked under the same
                // lock.
                getInstance().registerProvider( instance.provider );
                // Every extension is queried, including the provider registered on the line above.
                getExperienceCloudId();
            }
        }
    }

    @Deprecated
    public static void getTmoAnalytics(@NonNull Application application, @NonNull JsonElement config) {
        synchronized(AnalyticsManager.class) {
            if (!DeviceUtils2.hasPermission(application, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            } else if (instance == null) {
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager(application.getApplicationContext());
                        try{
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( application.getPackageName(), application.getPackageManager().getPackageInfo( application.getPackageName(), 0 ).versionName, application );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d(ex.getLocalizedMessage() );
                        }
                        EventCollector.getEventCollector(application);
                    }
                }
            }

            if (instance != null && config != null) {
                extensions.remove( instance.provider );
                instance.config = new AdobeTracker.Builder( application, config ).build();
                instance.provider = new AdobeTracker2( instance.config );
                getInstance().registerProvider( instance.provider );
                getExperienceCloudId();
            }
        }
    }

    /**
     * No tracker is built here, so provider-dependent instance methods do nothing until a config
     * overload runs. A later config call skips creation but still installs the tracker.
     */
    public static void initialize(@NonNull Context context) {
        synchronized(AnalyticsManager.class) {
            if (!DeviceUtils2.hasPermission( context, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException( "INTERNET permission is required." );
            } else if (instance == null) {
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager( context );
                        try{
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( context.getPackageName(), context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName, context );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d("NameNotFoundException occurred" );
                            ex.printStackTrace();
                        }
                        EventCollector.getEventCollector( context );

                    }
                }
            }
        }
    }

    public static void initialize(@NonNull Application application, @NonNull String config) {
        synchronized(AnalyticsManager.class) {
            if (!DeviceUtils2.hasPermission(application, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            } else if (instance == null) {
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager(application.getApplicationContext());
                        try{
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( application.getPackageName(), application.getPackageManager().getPackageInfo( application.getPackageName(), 0 ).versionName, application );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d(ex.getLocalizedMessage() );
                            ex.printStackTrace();
                        }
                        EventCollector.getEventCollector(application);

                    }
                }
            }

            if (instance != null && config != null) {
                // The order differs from the sibling overloads: the tracker is built before the
                // old provider is removed. If the builder throws, the previous provider therefore
                // stays registered. The remove still targets the old provider, because provider is
                // reassigned only afterwards.
                instance.config = new AdobeTracker.Builder( application, config ).build();
                extensions.remove( instance.provider );
                instance.provider = new AdobeTracker2( instance.config );
                getInstance().registerProvider( instance.provider );
                getExperienceCloudId();
            }
        }
    }

    public static void initialize(@NonNull Application application, @NonNull JsonElement config) {
        synchronized(AnalyticsManager.class) {
            if (!DeviceUtils2.hasPermission(application, android.Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            } else if (instance == null) {
                synchronized (AnalyticsManager.class) {
                    if( instance == null ) {
                        instance = new AnalyticsManager(application.getApplicationContext());
                        try{
                            AppInfoEvent.AppInfoBuilder softwareEvent = EventFactory.softwareEvent( application.getPackageName(), application.getPackageManager().getPackageInfo( application.getPackageName(), 0 ).versionName, application );
                            softwareEvent.build();
                        }catch (PackageManager.NameNotFoundException ex){
                            TmoLog.d(ex.getLocalizedMessage() );
                        }
                        EventCollector.getEventCollector(application);
                    }
                }
            }

            if (instance != null && config != null) {
                extensions.remove( instance.provider );
                instance.config = new AdobeTracker.Builder( application, config ).build();
                instance.provider = new AdobeTracker2( instance.config );
                getInstance().registerProvider( instance.provider );
                getExperienceCloudId();
            }
        }
    }

    /**
     * Static method to get the "AnalyticsManager" instance.
     */
    public static AnalyticsManager getInstance() {
        // This read is unsynchronised and returns null before any initialize or getTmoAnalytics
        // overload has run.
        return instance;
    }

    /**
     * Forwards the values to ConnectionSdk and works whether or not the singleton exists.
     */
    public static void setupAppData( @NonNull String appPackageId, @NonNull String appVersion, int appVersionCode ) {
        ConnectionSdk.setApplicationPackageId( appPackageId );
        ConnectionSdk.setApplicationVersionName( appVersion );
        ConnectionSdk.setApplicationVersionCode( appVersionCode );
    }

    @NonNull
    public AnalyticsManager registerProvider( @NonNull AnalyticsExtension provider) {
        extensions.add(provider);
        return instance;
    }

    public void trackingNotifications( @NonNull Intent intent, final int requestCode ) {
        // The call is forwarded only when a config exists and enables the campaign extension.
        // Otherwise it is dropped silently.
        if(config != null && config.adobeConfig.getRegisterCampaignExtension() ) {
            if(instance == null || config == null || provider == null ) return;
            provider.trackingNotifications( intent, requestCode );
        }
    }

    public static void setTmoidString( String string) {
        // The lock is AppInfoEvent.class, not this class, so these accessors serialize with any
        // code locking on AppInfoEvent.
        synchronized ( AppInfoEvent.class ) {
            // new String(string) throws NullPointerException on null, so these setters cannot
            // store null. The fields are null only until they are first set.
            accountIdString = new String( string );
        }
    }

    public static String getTmoidString() {
        synchronized ( AppInfoEvent.class ) {
            return accountIdString;
        }
    }

    public static String getAccessToken() {
        synchronized (AppInfoEvent.class){
            return accessToken;
        }
    }

    public static String getRegistrationID() {
        synchronized (AppInfoEvent.class) {
            return registrationId;
        }
    }

    public static void setTmoAccessToken( String string ) {
        synchronized (AppInfoEvent.class) {
            accessToken = new String( string );
        }
    }

    public static void setRegistrationID( String string ) {
        synchronized (AppInfoEvent.class) {
            registrationId = new String( string );
            // An empty id is stored but not passed to MobileCore as the push identifier.
            if(!string.isEmpty())
                MobileCore.setPushIdentifier( registrationId );
        }
    }

    /**
     * Each registered extension receives the id. With none registered the call does nothing.
     */
    public static void sendAdvertisingInfo( @NonNull String advertisingId ) {
        if(extensions.size() > 0) {
            for(AnalyticsExtension extension : extensions) {
                extension.sendAdvertisingInfo( advertisingId );
            }
        }

    }

    public void collectPII( Map<String,String> phoneNumber ) {
        // Both the signal and the analytics extensions must be enabled before the phone number map
        // reaches the provider.
        if( config != null && config.adobeConfig.getRegisterSignalExtension() && config.adobeConfig.getRegisterAnalyticsExtension()) {
            if(instance == null || config == null || provider == null ) return;
            provider.collectPII( phoneNumber );
        }
    }

    public void setSyncIdentifier( @NonNull String vistorID, @NonNull String type, @NonNull VisitorID.AuthenticationState authenticationState ) {
        // Forwarded only when the config enables the identity extension.
        if( config != null && config.adobeConfig.getRegisterIdentityExtension() ) {
            if(instance == null || config == null || provider == null ) return;
            provider.setSyncIdentifier( vistorID, type, authenticationState );
        }
    }

    /**
     * The name and map are passed unchanged to every registered extension.
     */
    public static void sendLifeCycleEvent( @NonNull String eventName, Map<String, String> additionalContextData ) {
        if(extensions.size() > 0) {
            for(AnalyticsExtension extension : extensions) {
                extension.sendLifeCycleEvent( eventName, additionalContextData );
            }
        }
    }

    public static void encodeUrl( String originalUrl, EncodedUrlCallback encodedUrlCallback ) {
    }

    /**
     * Shares the class lock with the initialisers, so it never sees a half-installed provider.
     * When the manager is not set up or tracking is disabled, the callback receives the URL
     * unchanged. Otherwise the provider's encodeURL decides what the callback receives.
     */
    public static synchronized void updateWebViewURL( @NonNull String url, EncodedUrlCallback encodedUrlCallback ) {
        if(instance == null || instance.config == null || instance.provider == null ) {
            encodedUrlCallback.encodedUrl( url );
            return;
        }

        if( instance.config.isEnabled() ) {
            instance.provider.encodeURL( url, encodedUrlCallback );
        } else {
            encodedUrlCallback.encodedUrl( url );
        }
    }

    /**
     * Each extension receives the whole list in order before the next extension starts. For
     * example, 2 extensions and 3 events give 6 calls. The boolean results are ignored.
     */
    public static void  sendEventToAdobe(@NonNull List<DataEvent> events ){
        if(extensions.size() > 0) {
            for(AnalyticsExtension extension : extensions) {
                for(DataEvent event: events)
                    extension.sendEventToAdobe(event);
            }
        }
    }

    public static boolean getDoNotSell() {
        return doNotSell;
    }

    public static void setDoNotSell( boolean doSell ) {
        // The argument is stored as given, so passing true makes getDoNotSell return true.
        doNotSell = doSell;
    }
}
