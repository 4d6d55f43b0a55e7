/*
 * Holds process-wide SDK state in static fields: the application context, app identity values, the
 * launch id and post counter, and the access token and DAT used to authorize requests.
 * initializeSdk creates the single instance and stores the context and tokens. It must run before
 * the methods that read the context, such as event deletion and POP signing. Token, DAT and
 * pristine environment getters read under the class lock. Validity checks decode tokens as JWTs
 * and check expiry with zero leeway. The launch-id helpers turn UUID-style ids into lowercase,
 * dash-free Zipkin ids.
 */
package app.net.request;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import app.events2.EventCollector;
import app.util2.NullUtils;

import com.valsaro.popsigning.PopImpl;
import com.valsaro.pr.connectionsdk.sdk.PristineEnvironment;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import debuglog.DebugLogger;

import androidx.annotation.Nullable;

import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;

import net.calnovan.DebugBus;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.UUID;

public class ConnectionSdk
{
    /**
     * Assigned once by initializeSdk under the class lock. It is volatile so the unlocked read at
     * the start of initializeSdk sees a published instance.
     */
    private static volatile ConnectionSdk instance;

    /**
     * One shared signer; both sign methods pass it the stored application context.
     */
    private static PopImpl popImpl = new PopImpl();

    /**
     * Replaced with the application context on every initializeSdk call, and null until the first
     * call.
     */
    private static Context appContext;

    private static DebugBus debugBus;


    /**
     * These placeholder identity values are reported until the app calls the matching setters;
     * PopRequest sends them as request headers.
     */
    private static int versionCode = 0;
    private static String versionName = "Set to app version name";
    private static boolean injectError = false;
    private static String packageId = "Set to app package id";
    /**
     * Captured once when the class loads, so a later change of the default locale is not seen
     * unless setApplicationLanguage is called.
     */
    private static String language = Locale.getDefault().toString();
    private static String launchId;
    /**
     * Per-launch sequence number: PopRequest sends the current value and then increments it for
     * each request, and setLaunchId resets it to 0.
     */
    public static long postCounter = 0;
    private static PristineEnvironment pristineEnvironment = null;

    /**
     * Both tokens are written only in initializeSdk and cleared by clearTokens; their getters read
     * them under the class lock.
     */
    private static String accessToken;
    private static String datString;
    private static boolean droppingEvents = false;

    /**
     * Private so that initializeSdk is the only way to get an instance; constructing again once
     * the instance exists throws.
     */
    private ConnectionSdk()
    {
        if (ConnectionSdk.instance != null)
        {
            throw new RuntimeException("Use getInstance() only to create instance of ConnectionSdk.");
        }
    }

    public static String getAccessToken()
    {

        synchronized(ConnectionSdk.class) {
            return accessToken;
        }
    }

    public static boolean appInForeground()
    {

        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the info object with this process's own memory state; the method returns true only
        // when the reported importance is exactly 100.
        ActivityManager.getMyMemoryState(appProcessInfo);
        if(appProcessInfo.importance == 100)
        {
            return true;
        }
        return false;
    }

    /**
     * Helper to clear token objects
     */
    public static void clearTokens()
    {
        accessToken = null;
        // Clearing launchId also lets the next setLaunchId store a new id, because setLaunchId
        // writes only when no id is held.
        launchId = null;
        datString = null;
    }

    public static String createAZipkin16CharID()
    {
        // Example: a 36-character UUID loses its four dashes to leave 32 hex characters, and the
        // first 16 are kept.
        return UUID.randomUUID().toString().toLowerCase().replace("-", "").substring(0, 16);
    }

    public static String createAZipkinFromLaunchID(String launchId)
    {
        String zipkinId = null;

        // A null launch id gives null here, while getZipkinLaunchId throws instead.
        if (launchId != null)
        {
            zipkinId = launchId.toLowerCase().replace("-", "");
        }

        return zipkinId;
    }

    public static String createAZipkinID()
    {
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }

    public static boolean csdkBusy()
    {

        return JobExecutor.getIOManagerBusy();
    }

    public static void deleteAndPreventStorageOfEvents()
    {
        preventStorageOfEvents(true);
        deleteExistingEvents();
    }

    public static void deleteExistingEvents()
    {
        // Uses the context stored by initializeSdk, which is null before the first call.
        EventCollector.getEventCollector(appContext).deleteAllEventsInDatabase();
    }

    /**
     * Returns the application package id
     */
    @Deprecated
    public static String getAppName()
    {
        return packageId;
    }

    /**
     * Returns the application version name
     */
    @Deprecated
    public static String getAppVersionCode()
    {
        return versionName;
    }

    /**
     * Retrieve the language of the application
     */
    public static String getApplicationLanguage()
    {
        return language;
    }

    /**
     * Retrieve the package name of the application
     */
    public static String getApplicationPackageId()
    {
        return packageId;
    }

    /**
     * Retrieve the version code of the application
     */
    public static String getApplicationVersionCode()
    {
        // Reports 0 when setApplicationVersionCode was never called.
        return String.valueOf(versionCode);
    }

    /**
     * Retrieve the version name of the application
     */
    public static String getApplicationVersionName()
    {
        return versionName;
    }

    public static Context getContext()
    {

        return appContext;
    }

    public static String getDatString()
    {

        synchronized(ConnectionSdk.class) {
            return datString;
        }
    }

    public static boolean getDebug()
    {
        return DebugLogger.isDebugEnabled();
    }

    public static DebugBus getDebugBus()
    {

        // Created lazily on the first call, and the same object is returned on later calls.
        if (debugBus == null)
        {
            debugBus = new DebugBus();
        }
        return debugBus;
    }

    public static boolean getInjectError()
    {
        return injectError;
    }

    public static int getInjectErrorPercent()
    {
        return ApiRequest.getInjectErrorPercentage();
    }

    public static String getLaunchId()
    {
        return launchId;
    }

    public static PristineEnvironment getPristineEnvironment()
    {

        synchronized(ConnectionSdk.class) {
            return pristineEnvironment;
        }
    }

    public static boolean getToggleInjectError()
    {
        return injectError;
    }

    public static String getZipkinLaunchId() throws IllegalStateException
    {
        // Reads the field once into a local, so the null check and the conversion see the same
        // value.
        String id = launchId;

        if (id == null)
        {
            throw new IllegalStateException("Ensure setLaunchId is called before ConnectionSDK usage.");
        }
        // Example: "AB-CD-EF" becomes "abcdef"; unlike createAZipkin16CharID, the result is not
        // truncated.
        return id.toLowerCase().replace("-", "");
    }

    public static boolean hasValidDat()
    {
        synchronized(ConnectionSdk.class)
        {
            String dat = datString;

            // Valid only when a DAT is stored and JWT does not report it expired with
            // argument 0.
            try
            {
                // A stored DAT counts only if it decodes as a JWT and its expiry check passes with
                // zero seconds of leeway.
                if (dat != null && !new JWT(dat).isExpired(0))
                {
                    return true;
                }
            }
            catch (DecodeException e)
            {
                // A DAT that cannot be decoded is not valid.
            }
            return false;
        }
    }

    /**
     * Initializes the SDK without an access token or DAT.
     */
    public static ConnectionSdk initializeSdk(Context context) throws IllegalStateException
    {
        // Rejects a null context before delegating; the three-argument overload repeats the same
        // check.
        if (context == null)
        {
            throw new IllegalStateException("A valid context must be provided for CSDK to operate properly.");
        }

        return ConnectionSdk.initializeSdk(context, null, null);
    }

    /**
     * Initializes the SDK with a DAT.
     */
    public static ConnectionSdk initializeSdk(Context context, String dat)
    {
        return ConnectionSdk.initializeSdk(context, null, dat);
    }

    public static ConnectionSdk initializeSdk(Context context, String accesstoken, String dat)
    {
        // Double-checked locking instantiation.
        if(!NullUtils.notNull(context)){
            throw new IllegalStateException("A valid context must be provided for CSDK to operate properly.");
        }
        // The instance is read before the lock is taken, and this read alone decides which branch
        // below runs.
        ConnectionSdk result = ConnectionSdk.instance;

        synchronized (ConnectionSdk.class)
        {
            //Check to see if the instance is already created, if not, create it and store the tokens.
            if (result == null)
            {
                if (ConnectionSdk.instance == null)
                {
                    // First-creation branch: it stores the application context and ignores null
                    // tokens. An access token is kept only if validAccessToken accepts it. Empty
                    // strings still reach these checks here.
                    ConnectionSdk.instance = new ConnectionSdk();
                    ConnectionSdk.appContext = context.getApplicationContext();
                    //don't keep a null access token, it isn't valid
                    if(accesstoken != null){
                        if (ConnectionSdk.validAccessToken(accesstoken)) {

                            ConnectionSdk.accessToken = accesstoken;
                        }
                    }
                    if(dat != null)
                    {
                        String oldDat = datString;
                        ConnectionSdk.datString = dat;
                        if(!ConnectionSdk.appInForeground() && oldDat != null && !oldDat.equals(dat))
                        {
                            EventCollector.resumeSendingAnalytics();
                        }
                    }
                }
            }
            else
            {
                // Later calls refresh the context and replace tokens only with non-empty values.
                // An access token that fails validation leaves the previous one in place.
                ConnectionSdk.appContext = context.getApplicationContext();
                if(accesstoken != null && !accesstoken.isEmpty()) {
                    if (ConnectionSdk.validAccessToken(accesstoken))
                    {

                        ConnectionSdk.accessToken = accesstoken;
                    }
                }
                if(dat != null && !dat.isEmpty())
                {
                    String oldDat = datString;
                    ConnectionSdk.datString = dat;
                    // Example: with DAT "a" stored, passing "b" while the app is not in the
                    // foreground resumes analytics sending; passing "a" again, or a first DAT,
                    // does not.
                    if(!ConnectionSdk.appInForeground() && oldDat != null && !oldDat.equals(dat))
                    {
                        EventCollector.resumeSendingAnalytics();
                    }
                }
            }

        }

        // Runs on every call, outside the lock, so the job executor and event collector exist
        // before the instance is returned.
        JobExecutor.getInstance();
        EventCollector.getEventCollector(context);

        // Returns the field rather than the earlier local copy, so the call that creates the
        // instance returns the new object.
        return ConnectionSdk.instance;
    }

    public static boolean isDroppingEvents(){

        return droppingEvents;
    }

    public static boolean isMainThread()
    {
        boolean result;

        // Looper.isCurrentThread exists from API 23; older versions compare the current thread
        // with the main looper's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            result = Looper.getMainLooper().isCurrentThread();
        }
        else
        {
            result = (Thread.currentThread() == Looper.getMainLooper().getThread());
        }

        return result;
    }

    public static void preventStorageOfEvents(boolean shouldDrop){

        // Only stores the flag; other code reads it through isDroppingEvents.
        droppingEvents = shouldDrop;
    }

    /**
     * Sets the application package id
     */
    @Deprecated
    public static void setAppName(String packageId)
    {
        ConnectionSdk.packageId = packageId;
    }

    /**
     * Sets the application version name
     */
    @Deprecated
    public static void setAppVersionCode(String versionName)
    {
        ConnectionSdk.versionName = versionName;
    }

    /**
     * Set the language of the application. Typicaly: en_US, en_UK
     */
    public static void setApplicationLanguage(String language)
    {
        ConnectionSdk.language = language;
    }

    /**
     * Set the package id of the application
     */
    public static void setApplicationPackageId(String packageId)
    {
        ConnectionSdk.packageId = packageId;
    }

    public static void setApplicationVersionCode(int versionCode)
    {
        ConnectionSdk.versionCode = versionCode;
    }

    /**
     * Sets the application version name
     */
    public static void setApplicationVersionName(String versionName)
    {
        ConnectionSdk.versionName = versionName;
    }

    public static void setDebug(boolean shouldDebug)
    {
        // One switch drives both the transaction file log and the event collector history.
        DebugLogger.setIsDebugEnabled(shouldDebug);
        EventCollectorHistory.setIsDebugEnabled(shouldDebug);
    }

    public static void setInjectErrorPercentage(int percentage)
    {
        ApiRequest.setInjectErrorPercentage(percentage);
    }

    public static void setLaunchId(String id)
    {
        // Only the first id is kept until clearTokens runs, but the post counter resets on every
        // call, even when the id is ignored.
        if (launchId == null)
        {
            launchId = id;
        }
        postCounter = 0L;
    }

    public static void setPristineEnvironment(@Nullable PristineEnvironment env)
    {

        synchronized(ConnectionSdk.class) {
            pristineEnvironment = env;
        }
    }

    /**
     * Signs the connection as a GET request with POP
     */
    public static String signGetWithPop(HttpURLConnection connection) throws Exception
    {

        // Signing needs the stored appContext, so initializeSdk must have run first; exceptions
        // from the signer reach the caller.
        String signature = popImpl.signGetWithPop(connection, appContext);
        return signature;
    }

    /**
     * Signs the connection and payload as a POST request with POP
     */
    public static String signPostWithPop(HttpURLConnection connection, String payload) throws Exception {

        String signature = popImpl.signPostWithPop(connection, payload, appContext);
        return signature;

    }

    public static boolean toggleInjectError()
    {
        return false;
    }

    public static boolean validAccessToken()
    {

        // Checks the stored token, so it gives false when no token is held.
        return ConnectionSdk.validAccessToken(accessToken);
    }

    public static boolean validAccessToken(String accessToken)
    {
        boolean isValid = false;

        synchronized(ConnectionSdk.class)
        {
            // Null, undecodable or expired tokens all give false; only a token that passes the
            // expiry check with zero leeway is valid.
            if (accessToken != null)
            {

                try
                {
                    if (!new JWT(accessToken).isExpired(0))
                    {
                        isValid = true;
                    }
                }
                catch (DecodeException e)
                {
                    // A token that cannot be decoded is not valid.
                }
            }
        }
        return isValid;
    }


}
