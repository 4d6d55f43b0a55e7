package app.events2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;

import telemetry.firestore.FirestoreClient;
import app.log.TmoLog;
import app.net.request.ConnectionSdk;
import app.tracing.event.DataEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entrypoint for receiving diagnostic and analytic event data.  Provides methods for other components to post events
 * and to change network preferences.
 * Also provides support methods for getting the connectivity and roaming status of the network.<br/>
 * EventCollector requires a configured CSDK to provide a Context to communicate with the AndroidOS APIs.<br/>
 * This is a Singleton class.
 */
public class EventCollector {

    // Internal Broadcasting

    public static String ACTION_DAT_TOKEN_EXPIRED = EventCollector.class.getCanonicalName() + ".dat_token_expired";
    public static String ACTION_NO_AGENT = EventCollector.class.getCanonicalName() + ".no_agent";
    public static String ACTION_NO_DAT = EventCollector.class.getCanonicalName() + ".no_dat";

    //ACTION BROADCAST in collector for SCC Access Token
    public static final String ACTION_NO_VALID_ACCESS_TOKEN = EventCollector.class.getCanonicalName() + ".no_valid_access_token";

    public static final String CYCLE_COMPLETE = EventCollector.class.getCanonicalName() + ".cycle_complete";


    /**
     * volatile is needed for the double-checked locking in getEventCollector.
     */
    private static volatile EventCollector eventCollector = null;

    private static volatile EventManager eventManager = null;

    private static boolean debug = false;

    private static boolean allowRoamingUploads = false; // NO UPLOADS WHEN ROAMING
    private static boolean testConfigurationFlag = false; // used in testing

    private static boolean suspended = false; // true while sending analytics is suspended

    /**
     * Used for error reporting
     */
    private static FirestoreClient firestoreLogger = null;

    /**
     * Private constructor.
     *
     * Initializes the EventManager.
     *
     * @param context non-null Context instance is required.
     * @throws IllegalStateException if a non-null Context object is not provided.
     */
    private EventCollector(Context context) throws IllegalStateException {
        // Guards against a second instance; getEventCollector calls this only while the field is
        // still null.
        if (eventCollector != null) {
            throw new RuntimeException("Use getInstance() only to create instance of EventCollector.");
        }

        if (context == null) {
            throw new IllegalStateException("EventCollect cannot function without a Context.  Context must be set in ConnectionSdk.");
        }

        // eventManager is static and set only here, so methods that use it without a null check
        // need the collector to exist first.
        eventManager = EventManager.getEventManager(context);
    }

    /**
     * Method to get the logger used for error reporting.
     *
     * @return The Firestore logger, or null if it is not set.
     */
    public static FirestoreClient getFirestoreLogger() {
        return firestoreLogger;
    }


    /**
     * Method to report if roaming is allowed.
     *
     * @return True if roaming data transmission is allowed otherwise false.
     */
    public static boolean areRoamingUploadsAllowed() {
        return allowRoamingUploads;
    }

    /**
     * Format milliseconds to minutes and seconds.
     *
     * @param millis
     * @return A String object with format "MMmin, SSsecs" based on Milliseconds
     */
    public static String formatMilliSeconds(long millis) {
        // Minutes are not wrapped at the hour: 125000 ms gives "02min, 05secs" and 3725000 ms
        // gives "62min, 05secs".
        String hms = String.format("%02dmin, %02dsecs", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return hms;
    }

    /**
     * Method to get debug flag.
     *
     * @return True if debug is enabled, else false.
     */
    public static boolean getDebug() {
        return debug;
    }

    /**
     * Gets the initialized singleton instance of the EventCollector.
     * @param context An Android OS Context object, intended to be provided by the ConnectionSdk.
     *
     * @return A non-null Event Collector object.<br/>
     * @throws IllegalStateException if the Context is null. Also if current thread is not the MainLooper thread
     */
    public static EventCollector getEventCollector(Context context) throws IllegalStateException {

        // Double-checked locking: the unlocked check keeps later calls cheap, and the volatile
        // field makes the built instance visible to other threads. The main-thread and context
        // checks run only while no instance exists; after that any thread may call this and the
        // context is ignored.
        if (eventCollector == null) {
            synchronized(EventCollector.class) {

                // Looper.myLooper() is null on a thread without a looper, so such threads also
                // fail here unless the test flag is set.
                if (Looper.getMainLooper() != Looper.myLooper() && !testConfigurationFlag) {
                    throw new IllegalStateException("EventCollector can only be initialized from main thread.");
                }
                if (context == null) {
                    throw new IllegalStateException("ConnectionSdk must be supplied with a Context before EventCollector can be used.");
                }

                if (eventCollector == null) {
                    eventCollector = new EventCollector(context);
                }

            }
        }

        return eventCollector;
    }

    /**
     * Use for testing
     *
     * @return True if the test configuration is enabled, else false.
     */
    public static boolean getTestConfigurationFlag() {
        return testConfigurationFlag;
    }


    /**
     * Checks to see if the Network is connected.
     * @return True if connected otherwise false.
     */
    public static boolean isNetworkConnected() {

        Context context = ConnectionSdk.getContext();

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                // getActiveNetworkInfo needs ACCESS_NETWORK_STATE, so the permission is checked
                // first and its absence counts as not connected.
                int perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
                boolean hasPermission = (perm == PackageManager.PERMISSION_GRANTED);

                if (hasPermission) {

                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        return info.isConnected();
                    }
                    else {
                        TmoLog.w("Network is reporting not connected.");
                    }
                }
                else {
                    TmoLog.w("CSDK lacks permssion: android.permission.ACCESS_NETWORK_STATE");
                }
            }
            else {
                TmoLog.w("CSDK cannot get System Service: ConnectionManager");
            }
        }
        else {
            TmoLog.w("CSDK requires a non null context.");
        }

        return false;
    }

    /**
     * Get if the network is roaming or not.
     * @return True if roaming, else false.
     */
    public static boolean isNetworkRoaming() {

        Context context = ConnectionSdk.getContext();

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                // Without ACCESS_NETWORK_STATE every query is skipped and the method reports
                // roaming.
                int perm = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
                boolean hasPermission = (perm == PackageManager.PERMISSION_GRANTED);

                if (hasPermission) {

                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        // From API 26 roaming is read from the active network's capabilities; if
                        // they are null, control falls through to the roaming default below.
                        if (Build.VERSION.SDK_INT >= 26) {
                            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                            if (capabilities != null) {
                                return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                            }
                        }
                        else {
                            return info.isRoaming();
                        }
                    }
                    else {
                        // With no active network the telephony service is asked instead; if it is
                        // unavailable too, the method reports roaming.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            return tm.isNetworkRoaming();
                        }
                    }
                }
            }
        }

        // If we are not running successfully, default to saying we are in a roaming state.
        return true;
    }

    /**
     * Logs an error message if the Firestore error logger is initialized and the EventManager allows recording in Firebase.
     * @param source The category of the logging event.
     * @param msg The error message to log.
     */
    public static void logErrorToFireStore(String source, String msg) {
        // All three conditions must hold; otherwise the message is dropped without a trace.
        if (firestoreLogger != null && eventManager != null && eventManager.shouldRecordInFirebase()) {
            Map<String,Object> logData = new HashMap<>();
            logData.put("error_msg", msg);
            firestoreLogger.logErrorMsg(source, logData);
        }
    }

    /**
     * Logs an Error Event with a set of string key-value pairs intended for a logging category.
     * @param source The category of the logging event.
     * @param msgMap
     */
    public static void logErrorToFireStore(String source, Map<String, Object> msgMap) {
        if (firestoreLogger != null && eventManager != null && eventManager.shouldRecordInFirebase()) {
            firestoreLogger.logErrorMsg(source, msgMap);
        }
    }

    /**
     * Clears the suspended flag and schedules the tickle job. Requires an existing collector,
     * since eventManager is used here without a null check.
     */
    public static void resumeSendingAnalytics() {
        suspended = false;

        eventManager.scheduleTickleJob();

        if (getDebug())
            TmoLog.d("Sending Analytics and Diagnostics resumed.");
    }

    /**
     * Sets the allowed roaming data transmission
     * @param value True to allow roaming transmission of data, else false.
     */
    public static void setAllowRoamingUploads(boolean value) {
        allowRoamingUploads = value;
    }

    /**
     * Enables or disables debug logging.
     *
     * @param value True to enable debug, else false.
     */
    public static void setDebug(boolean value) {
        debug = value;
    }

    /**
     * Used in testing. Allows initializing the EventCollector off the main thread.
     *
     * @param flag True to enable test configuration otherwise false to disable.
     */
    public static void setTestConfigurationFlag(boolean flag) {
        testConfigurationFlag = flag;
    }


    /**
     * Only sets the flag; jobs already scheduled are not cancelled here.
     */
    public static void suspendSendingAnalytics() {
        suspended = true;
        if (getDebug())
            TmoLog.d("Sending Analytics and Diagnostics suspended.");
    }

    public static boolean suspended() {
        return suspended;
    }

    /**
     * Resumes sending analytics and reschedules the tickle job of the EventManager.
     */
    public static void tickleEventCollector() {

        // This already schedules the tickle job once, and the block below schedules it again
        // together with the transaction log.
        resumeSendingAnalytics();

        if (eventManager != null) {
            eventManager.scheduleTickleJob();
            eventManager.logTransaction("TickleStart EventManager");
        }
    }

    /**
     * Deletes all events in the database.
     */
    public void deleteAllEventsInDatabase()
    {
        // Only queues the EventManager config job; nothing is removed synchronously in this call.
        eventManager.queueConfigJob();
    }

    /**
     * Log a message to Firebase Remote Logger.
     *
     * @param category The error category for the log message.
     * @param error_msg The error message to log.
     */
    public void logInfoMsg(String category, String error_msg) {
        if (firestoreLogger != null && eventManager != null && eventManager.shouldRecordInFirebase()) {
            Map<String,Object> logData = new HashMap<>();
            logData.put("error_msg", error_msg);
            firestoreLogger.logInfoMsg(category, logData);
        }
    }

    /**
     * Log a message to Firebase Remote Logger.
     *
     * @param category The error category for the log message.
     * @param error_msgs Collection of error messages in key-value format.
     */
    public void logInfoMsg(String category, Map error_msgs) {
        if (firestoreLogger != null && eventManager != null && eventManager.shouldRecordInFirebase()) {
            // TBD REQUIRED CONVERSION algorithm
            final Map<String, Object> logData = new HashMap<>();
            // The whole map is stored as one value under error_msg rather than spread into
            // separate keys.
            logData.put("error_msg", error_msgs);
            firestoreLogger.logInfoMsg(category, logData);
        }
    }

    /**
     * Method to submit an event to the EventManager for logging.
     *
     */
    public void postEvent(DataEvent event) {



        // While ConnectionSdk is dropping events, the event is discarded without any log.
        if ( !ConnectionSdk.isDroppingEvents() ) {
            // A single event is wrapped in a one-element list so it takes the same batch path as
            // postEvents.
            ArrayList<DataEvent> list = new ArrayList<>(1);
            list.add(event);
            eventManager.addClientSideEvents(list);
        }

    }

    /**
     * Submits a list of events to the EventManager, unless events are being dropped.<br/>
     * @param events
     */
    public void postEvents(List<DataEvent> events) {

        if ( !ConnectionSdk.isDroppingEvents() ) {
            // The list is copied so later changes to the caller's list do not reach the queue; the
            // events themselves are shared, not copied.
            eventManager.addClientSideEvents(new ArrayList<>(events));
        }

    }

    /**
     * Submits a JSON event to the EventManager, unless events are being dropped.<br/>
     *
     * @param dataEventType The type of the data event, see {@link DataEvent}.
     * @param jsonEvent     A complete JSON String that represents the data event payload.
     */
    public void postJsonEvent(String dataEventType, String jsonEvent) {
        if (!ConnectionSdk.isDroppingEvents()) {
            // Unlike postEvent, a missing EventManager makes this call a silent no-op.
            if (eventManager != null) {
                eventManager.addJsonEvent(jsonEvent, dataEventType);
            }
        }
    }

    /**
     * Method for writing contents of the Database to the Console Log.
     */
    public void printEventsDatabase() {
        if (eventManager != null) {
            eventManager.queuePrintEventsJob();
        }
    }

    /**
     * Sets up a Configuration from the Server.
     *
     * @param config
     */
    public void setConfiguraion(JsonElement config) {
        eventManager.setConfiguration(config);
    }


    /**
     * Terminate everything active in the Event Messages system
     */
    public void terminate() {
        if (eventManager != null) {
            eventManager.terminate();
        }
    }


}
