/*
 * Runs one background worker that takes jobs from a bounded queue and runs each on its own
 * JobThread, waiting on a latch for it to finish. Callers create the singleton through
 * getEventManager and then enqueue work with addJob or the add*, queue* and set* methods. After
 * each job, and only when the queue is empty, the worker checks foreground state, event counts,
 * network, token, suspension, charging and event age. From these it either queues a batch send
 * job, broadcasts cycle completion, or starts a DelayJob that requeues itself. Settings delivered
 * by SettingsJob decide whether sending runs, whether the event table is wiped and whether data is
 * recorded in Firebase, by matching the device imei suffix.
 */
package app.events2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valsaro.pr.connectionsdk.debug.model.Transaction;
import com.valsaro.pr.eventcollector.EventCollectorDatabase;
import com.valsaro.pr.eventcollector.TickleEventManagerJobService;
import com.valsaro.pr.eventcollector.config.EventCollectorConfig;

import app.events.jobs.AddEventJob;
import app.events.jobs.AddJsonEventJob;
import app.events.jobs.ClearEventsJob;
import app.events.jobs.DatabaseJob;
import app.events.jobs.EventJob;
import app.events.jobs.GsonJob;
import app.events.jobs.InsertTrustedEventsJob;
import app.events.jobs.PrintDbRecordsJob;
import app.events.jobs.QueueLimit;
import app.events.jobs.RemoveEventsOverQueueLengthJob;
import app.events.jobs.RemoveExpiredEventsJob;
import app.events.jobs.SendEventsBatchJob;
import app.events.jobs.SendEventsJob;
import app.events.jobs.SendJsonEventsJob;
import app.events.jobs.TickleEventManagerJob;

import app.log.TmoLog;
import app.text.StringUtils;
import app.net.request.ConnectionSdk;
import app.net.request.EventRequest;
import debuglog.DebugLogger;
import telemetry.firestore.FirestoreClient;
import app.events.prefs.PreferenceStore;
import app.tracing.event.DataEvent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runnable whose run loop is the worker thread started by the private constructor; the one
 * instance is created lazily by getEventManager.
 */
public class EventManager implements Runnable {
    public static final boolean DEBUG = false;
    /**
     * Static config shared by all jobs and used as a lock for DB counts, filter reads and config
     * changes; it stays null until loadConfig parses the bundled asset or setConfig is called.
     */
    private static EventCollectorConfig config;
    /**
     * Volatile so the double-checked locking in getEventManager publishes a fully built instance
     * to other threads.
     */
    private static volatile EventManager instance;
    /**
     * Built once by initDatabase under a lock on EventCollectorDatabase.class and handed to every
     * JobThread.
     */
    private static volatile EventCollectorDatabase database;
    /**
     * Only read at the start of run; when it is null the worker thread takes the class's simple
     * name.
     */
    private String threadName = null;
    /**
     * Volatile so that terminate, called from another thread, stops the loop once the current
     * iteration finishes.
     */
    private volatile boolean running = true;
    private Thread workerThread;
    /**
     * Holds at most 150 jobs; add throws IllegalStateException when full, which most enqueue
     * methods catch and log as dropped events.
     */
    private ArrayBlockingQueue<EventJob> jobQueue;
    /**
     * Replaced whole by SettingsJob. While it is null, sending is allowed, the table is never
     * wiped and Firebase recording is off.
     */
    private HashMap<String, String> settings = null;

    /**
     * Throws if an instance already exists; getEventManager calls it only while instance is null,
     * under its lock.
     */
    private EventManager(Context context) {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() only to create instance of EventCollector.");
        }
        TmoLog.d("Before InitDB");
        // The database and config are set up before the thread starts because run reads both from
        // its first job.
        initDatabase(context);
        TmoLog.d("Before readDefaultConfig");
        loadConfig(context);
        TmoLog.d("Before ArrayBlockingQueue");
        jobQueue = new ArrayBlockingQueue<>(150);
        Thread thread = new Thread(this);
        TmoLog.d("Before Run Thread");
        // Minimum priority keeps the collector loop from competing with the app's own threads.
        thread.setPriority(Thread.MIN_PRIORITY);
        workerThread = thread;
        // Starting here means the worker is already blocked on take when getEventManager returns.
        thread.start();
        TmoLog.d("Before Return");
    }

    /**
     * Double-checked creation; later calls return the existing database and ignore their context.
     */
    private EventCollectorDatabase initDatabase(Context context) {
        if (database == null) {
            synchronized (EventCollectorDatabase.class) {
                if (database == null) {
                    // The application context is used so the database keeps no reference to a
                    // shorter-lived context.
                    database = Room.databaseBuilder(context.getApplicationContext(),
                            EventCollectorDatabase.class,
                            "EventCollectionDb") // The name of the database file in internal storage
                            .fallbackToDestructiveMigration() // Recreate tables if the migration fails
                            .build();
                }
            }
        }
        return database;
    }


    /**
     * Does nothing if no instance exists yet; a full queue makes add throw to the caller, because
     * this method has no catch.
     */
    public static void addJob(EventJob eventJob) {
        if (instance != null) {
            instance.jobQueue.add(eventJob);
        }
    }

    /**
     * Returns null until getEventManager has run once.
     */
    public static EventManager getInstance() {
        return instance;
    }


    /**
     * Replaces the shared config without taking its lock and returns the new value.
     */
    public static EventCollectorConfig setConfig(EventCollectorConfig aConfig) {
        return config = aConfig;
    }

    /**
     * Puts the message line first and the stack trace after it; a null message appears as the text
     * "null".
     */
    private static String stackTraceToString(Throwable aEx) {
        StringWriter lStringWriter = new StringWriter(256);
        PrintWriter lPrintWriter = new PrintWriter(lStringWriter, false);
        lPrintWriter.write(aEx.getMessage() + "\n");
        aEx.printStackTrace(lPrintWriter);
        lPrintWriter.flush();
        return lStringWriter.toString();
    }


    /**
     * Static setter that takes the target manager explicitly; SettingsJob uses it to swap in the
     * new settings map.
     */
    public static HashMap setSettings(EventManager eventManager, HashMap settings) {
        return (eventManager.settings = settings);
    }

    /**
     * Lets DelayJob, a static nested class, reach the queue of a given manager to requeue itself.
     */
    public static ArrayBlockingQueue getJobQueue(EventManager eventManager) {
        return eventManager.jobQueue;
    }

    public static void reloadConfig(EventManager mgr, Context context) {
        mgr.loadConfig(context);
    }

    /**
     * The first call constructs the manager, which opens the database, loads config and starts the
     * worker thread; later calls ignore aContext.
     */
    public static EventManager getEventManager(Context aContext) {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager(aContext);
                }
            }
        }
        return instance;
    }
    //This is a total count of records in the database
    public static int getRecordCount() {
        // Stays -1 when no config is loaded; otherwise the count is taken while holding the config
        // lock and cast to int.
        int ret = -1;
        if (config != null) {
            synchronized (config) {
                ret = (int) database.getEventDao().countOfAllEvents();
            }
        }
        return ret;
    }

    public static EventCollectorConfig getConfig() {
        return config;
    }

    //True if toTest contains the trailing digits of this device's imei (length from the imei_length setting)
    private boolean containsImeiSuffix(String toTest) {
        //Anything but "norm_op" is matched against the imei suffix.
        if (!toTest.equals("norm_op")) {
            // A null toTest throws at the equals check before this try, and each caller wraps this
            // call in its own try.
            try {
                //Get the imei suffix of the suffix length specified

                String candidate = getImei();
                if (candidate != null && !candidate.isEmpty()) {
                    TmoLog.d("Imei = " + candidate);
                    String setting = this.settings.get("imei_length");
                    // Defaults to the last one character when imei_length is missing or not
                    // shorter than the imei.
                    int imeiSuffixLen = 1;
                    Integer tempVal = null;
                    if (setting != null) {
                        tempVal = Integer.valueOf(setting);
                        // Example: with a 15-digit imei and imei_length "4", 4 < 15, so the last
                        // four digits are matched; if toTest is "0001,4567", it matches only an
                        // imei ending in 0001 or 4567. A non-numeric setting throws and ends in
                        // the catch below, returning false.
                        if (tempVal < candidate.length()) {
                            imeiSuffixLen = tempVal;
                        }
                    }
                    //Take the last imeiSuffixLen digits of the imei
                    String imeiSuffix = candidate.substring(candidate.length() - imeiSuffixLen);
                    //If that suffix is contained in the String for the setting
                    return toTest.contains(imeiSuffix);

                } else {
                    TmoLog.d("Imei is blank");
                }
            } catch (Exception e) {
                // Any failure, such as a bad number or a negative length making substring throw,
                // lands here and the method returns false.
                TmoLog.e("Error trying to get candidate imei");
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Reads the whole asset into a string and parses it with Gson; on any failure the previous
     * config, possibly null, is kept. A null context does nothing.
     */
    private void loadConfig(Context context) {
        if (context != null) {
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("collector_config.json");
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                try {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    StringBuilder stringBuilder = new StringBuilder();

                    // Read the file content into the StringBuilder
                    while ((bytesRead = bis.read(buffer)) > 0) {
                        stringBuilder.append(new String(buffer, 0, bytesRead, StandardCharsets.UTF_8));
                    }

                    // Convert the content to an EventCollectorConfig
                    Gson gson = new Gson();
                    // Assigned without the config lock, replacing the shared object other threads
                    // may be synchronized on.
                    config = gson.fromJson(stringBuilder.toString(), EventCollectorConfig.class);
                } finally {
                    // Closing the buffered stream also closes the asset stream it wraps.
                    bis.close();
                }
            } catch (Exception e) {
                TmoLog.e(e);
            }
        }
    }

    private void dumpDataIfRequested() {
        try {

            // Wipes the entire event table when the device's imei suffix appears in the dump_data
            // setting; it runs at the end of each allowed cycle.
            if (settings != null && containsImeiSuffix(settings.get("dump_data"))) {
                database.getEventDao().nukeTable();
            }
        } catch (Exception e) {
            TmoLog.e(e);
        }
    }

    //Check whether any non-observability events are older than 23 hours
    private boolean hasAgedEvents() {
        // 23 × 60 × 60 × 1000 = 82,800,000 ms.
        final long millisAgedOut = 23 * 60 * 60 * 1000;
        final long timeBoundary = System.currentTimeMillis() - millisAgedOut;
        // Counts non-observability events whose time is before the boundary and logs the yes/no
        // result as a transaction.
        boolean ret = database.getEventDao().agedNonObservabilityEvents(timeBoundary) > 0;
        logTransaction(String.format("Events aged out = %s", ret ? "Yes" : "No"));
        return ret;
    }

    private boolean shouldSendEvents() {
        boolean ret = true;
        // Sending is held back only when the app is in the foreground and holds 20 or fewer
        // events; with 21 events in the foreground it proceeds.
        if (ConnectionSdk.appInForeground() && database.getEventDao().countOfAllEvents() <= 20) {
            ret = false;
        }
        return ret;
    }

    private List<QueueLimit> getCurrentFilters() {
        // Returns null when no config is loaded; the read happens under the config lock.
        List<QueueLimit> filters = null;
        if (config != null) {
            synchronized (config) {
                filters = config.getCurrentFilters();
            }
        }
        return filters;
    }

    /**
     * Sends a local in-process broadcast through the SDK's context; returns false when there is no
     * context or the action is null or empty.
     */
    public static boolean sendStatusBroadcastIntent(String action) {
        boolean ret = false;
        if (ConnectionSdk.getContext() != null && StringUtils.notNullOrEmpty(action)) {
            TmoLog.d("Send BroadcastIntent: " + action);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ConnectionSdk.getContext());
            if (localBroadcastManager != null) {
                Intent intent = new Intent(action);
                localBroadcastManager.sendBroadcast(intent);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Checks READ_PHONE_STATE for this app's own package.
     */
    private boolean hasPhoneStatePermission() {
        Context context = ConnectionSdk.getContext();
        PackageManager pm = ConnectionSdk.getContext().getPackageManager();
        boolean result = pm != null &&
                (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    private boolean isCharging() {
        boolean ret = false;
        Context context = ConnectionSdk.getContext();
        // On API 23 and later, BatteryManager.isCharging answers directly; older versions read the
        // battery status from the sticky broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            ret = bm.isCharging();
            logTransaction(String.format("Charging = %s", ret ? "Yes" : "No"));

        } else {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
            // intent; nothing stays registered.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING &&
                    status != BatteryManager.BATTERY_STATUS_FULL) {
                TmoLog.d("Charging = No");
            } else {
                ret = true;
                logTransaction("Charging = YES");
            }
        }
        return ret;
    }

    /**
     * Returns null without READ_PHONE_STATE, without a TelephonyManager, or below API 26, where
     * TelephonyManager.getImei does not exist.
     */
    private String getImei() {
        String imei = null;
        if (hasPhoneStatePermission()) {
            Context context = ConnectionSdk.getContext();
            PackageManager pm = ConnectionSdk.getContext().getPackageManager();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (pm != null && telephonyManager != null &&
                    (pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                }
            }
        }
        return imei;
    }

    /**
     * Returns true by default: when settings are null, when send_analytics is "norm_op", or on any
     * exception. This includes a missing key, which throws at equals. Otherwise it returns true
     * only when the device's imei suffix appears in the value.
     */
    private boolean isSendingAnalyticsAllowed() {
        //send_analytics == "norm_op" means normal operation, so sending is allowed.
        try {
            if (settings != null) {
                String toCheck = settings.get("send_analytics");
                if (!toCheck.equals("norm_op")) {
                    return containsImeiSuffix(settings.get("send_analytics"));
                }
            }
        } catch (Exception e) {
            TmoLog.e(e);
        }
        return true;
    }


    /**
     * Records the message with the current time and the type "EM-Message" in DebugLogger.
     */
    public void logTransaction(String message) {
        final Transaction transaction = new Transaction();
        transaction.setReqTime(System.currentTimeMillis());
        transaction.setRequest(message);
        transaction.setRequestType("EM-Message");
        DebugLogger.addTransaction(transaction);
    }

    //Queues a TickleEventManagerJob
    public void scheduleTickleJob() {
        // Catches the IllegalStateException that add throws when all 150 slots are taken.
        try {

            TmoLog.d("Run TickleEventManagerJob.");
            TickleEventManagerJob tickleJob = new TickleEventManagerJob();
            jobQueue.add(tickleJob);
        } catch (Exception e) {
            TmoLog.e(e);
            TmoLog.e("Dropping events with Queue full error.");
        }
    }

    public void addClientSideEvents(List<DataEvent> toSave) {
        try {
            // The job takes the config as it is when queued, not when it runs.
            AddEventJob job = new AddEventJob(EventManager.config);
            job.clientSideEvents = toSave;
            jobQueue.add(job);
        } catch (Exception e) {
            TmoLog.e(e);
            TmoLog.e("Dropping events with Queue full error.");
        }
    }

    /**
     * Bundles four jobs into one batch job, each built from the config or filters as they are now,
     * and records the queue time as the last run time. A full queue throws to the caller here,
     * which in the run loop ends in its catch.
     */
    public void queueSendJobs() {
        SendEventsBatchJob sendEventsBatchJob = new SendEventsBatchJob();
        sendEventsBatchJob.sendJsonEventsJob = new SendJsonEventsJob(EventManager.config);
        sendEventsBatchJob.sendEventsJob = new SendEventsJob(EventManager.config);
        sendEventsBatchJob.removeEventsOverQueueLengthJob =
                new RemoveEventsOverQueueLengthJob(EventManager.getInstance().getCurrentFilters());
        sendEventsBatchJob.removeExpiredEventsJob = new RemoveExpiredEventsJob(EventManager.config);
        jobQueue.add(sendEventsBatchJob);
        PreferenceStore.saveLong(ConnectionSdk.getContext(), "com.valsaro.event_collector_send.last_run_time",
                System.currentTimeMillis());
    }

    /**
     * Queues the raw JSON string and its type for AddJsonEventJob to store; a full queue is logged
     * and the event is dropped.
     */
    public void addJsonEvent(String addJsonStr, String eventType) {
        try {
            AddJsonEventJob job = new AddJsonEventJob();
            job.jsonStr = addJsonStr;
            job.eventType = eventType;
            jobQueue.add(job);
        } catch (Exception e) {
            TmoLog.e(e);
            TmoLog.e("Dropping events with Queue full error.");
        }
    }

    /**
     * Queues a ClearEventsJob built with the current config.
     */
    public void queueConfigJob() {
        try {
            ClearEventsJob clearJob = new ClearEventsJob(config);
            jobQueue.add(clearJob);
        } catch (Exception e) {
            TmoLog.e(e);
            TmoLog.e("Dropping events with Queue full error.");
        }
    }

    @Override
    public void run() {
        // threadName is never set in the shown code, so the thread normally takes the class's
        // simple name.
        if (threadName != null) {
            Thread.currentThread().setName(threadName);
        } else {
            Thread.currentThread().setName(this.getClass().getSimpleName());
        }
        // The Firestore network starts disabled and is enabled only while an allowed job runs; the
        // finally below disables it after every iteration.
        FirestoreClient firestore = EventCollector.getFirestoreLogger();
        if (firestore != null) {
            firestore.disableNetwork();
        }
        final String startingMsg = "Starting : ";
        TmoLog.d(startingMsg + Thread.currentThread().getName());
        while (running) {

            //Block until the next job arrives
            EventJob job = null;
            try {
                // take blocks until a job arrives; the interrupt from terminate makes it throw,
                // the catch logs it, and the loop then rechecks running.
                job = jobQueue.take();
                final String jobRan = "Running Job: ";
                TmoLog.d(jobRan + job.getName());
                String.format(jobRan + job.getName());

                // When sending is not allowed, the job is not run at all and the loop only reports
                // cycle completion.
                if (isSendingAnalyticsAllowed()) {
                    if (firestore != null) {
                        firestore.enableNetwork();
                    }
                    final String EVENTS_IN_TABLE = "Start EventRecordCount: %d";
                    String msg = String.format(EVENTS_IN_TABLE, (int) database.getEventDao().countOfAllEvents());
                    TmoLog.d(msg);
                    logTransaction(msg);

                    // The latch lets this loop wait for the JobThread, which counts it down in a
                    // finally.
                    CountDownLatch latch = new CountDownLatch(1);
                    JobThread jobThread = new JobThread();
                    jobThread.context = ConnectionSdk.getContext();
                    jobThread.database = database;
                    jobThread.latch = latch;
                    jobThread.job = job;
                    jobThread.start();
                    // Waits up to 3 minutes; on timeout the loop moves on and the job thread keeps
                    // running unattended.
                    boolean finished = latch.await(3, TimeUnit.MINUTES);
                    if (!finished) {
                        HashMap<String, String> event = new HashMap<>();
                        event.put("job", job.name);
                        event.put("tag", "TrustedCollectorCallTimerExpired");
                        logTransaction("TrustedCollectorCallTimerExpired");
                    }
                    // A job can ask to stop scheduling, and the loop then suspends analytics
                    // sending.
                    if (job.terminateScheduling()) {
                        EventCollector.suspendSendingAnalytics();
                        logTransaction("suspendSendingAnalytics");
                    }
                    // The send decision runs only once the queue is drained, so a burst of queued
                    // events is stored before any send is considered.
                    if (jobQueue.isEmpty()) {
                        // Skipped while the connection SDK is busy or shouldSendEvents holds
                        // sending back for the foreground.
                        if (!ConnectionSdk.csdkBusy() && shouldSendEvents()) {
                            //We are not in the foreground so lets send stuff
                            if (hasEventsToSend()) {
                                if (EventCollector.isNetworkConnected()) {
                                    if (ConnectionSdk.hasValidDat() && !EventCollector.suspended()) {
                                        //We have a valid DAT token and we are not suspended
                                        final String GOODTOGO = "Good to go send what we have.";
                                        TmoLog.d(GOODTOGO);

                                        // Stores the current time as the next run time.
                                        PreferenceStore.saveLong(ConnectionSdk.getContext(),
                                                "com.valsaro.event_collector_send.next_run_time",
                                                System.currentTimeMillis());

                                        boolean charging = isCharging();
                                        // Sends when charging, or when there are non-observability
                                        // events and at least one is older than 23 hours. Example:
                                        // not charging, with the oldest event 10 hours old, means
                                        // nothing is queued and the reasons are logged below.
                                        if (charging || (hasEventsToSend() && hasAgedEvents())) {
                                            // Even then, sending must be switched on in the
                                            // config.
                                            if (config.eventCollectorSending()) {
                                                queueSendJobs();
                                            }
                                        } else {
                                            // Each reason is queried again rather than reusing the
                                            // earlier results, so each check logs again.
                                            if (!isCharging()) {
                                                logTransaction("Not charging");
                                            }
                                            if (!hasEventsToSend()) {
                                                logTransaction("Only zipkin events");
                                            }
                                            if (!hasAgedEvents()) {
                                                logTransaction("No events Aged out");
                                            }
                                        }

                                    } else {
                                        //No DAT token or sending is suspended
                                        if (!EventCollector.suspended()) {
                                            // The first time there is no token, the loop
                                            // broadcasts that the token expired, suspends sending
                                            // and starts a 15 s DelayJob that requeues itself.
                                            // When that DelayJob comes back, the loop ends the
                                            // cycle instead of chaining another delay.
                                            if (!(job instanceof DelayJob)) {
                                                //Ask for a DAT token, suspend sending and retry after a delay
                                                final String NODAT = "Not DAT send notification we need DAT";
                                                logTransaction(NODAT);
                                                TmoLog.d("No DAT send notification we need a DAT.");
                                                sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                                                EventCollector.suspendSendingAnalytics();
                                                //Lets sleep for a while before we try to see if we can get a DAT token
                                                TmoLog.d("Start DelayEventManageJob .");
                                                DelayJob delayJob = new DelayJob();
                                                // The returned latch is dropped and never counted
                                                // down, so the delay thread always waits the full 15
                                                // s.
                                                delayJob.tickleEventManagerDelay(DelayJob.DAT_WAIT_TIME_MS);
                                            } else {
                                                logTransaction("DelayEventManagerJob detected");
                                                TmoLog.d("DelayEventManagerJob detected.");
                                                sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                                                if (firestore != null) {
                                                    firestore.disableNetwork();
                                                }
                                            }
                                        } else {
                                            final String NOEVENTS = "Not sending analytics no need to delay again.";
                                            logTransaction("Not sending analytics no need to delay again");
                                            TmoLog.d(NOEVENTS);
                                            sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                                            if (firestore != null) {
                                                firestore.disableNetwork();
                                            }
                                        }
                                    }
                                } else {
                                    final String NOCONNETION = "No connection ensure job is terminated.";
                                    logTransaction("No connection ensure job is terminated");
                                    TmoLog.d(NOCONNETION);
                                    sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                                    if (firestore != null) {
                                        firestore.disableNetwork();
                                    }
                                }
                            } else {
                                final String NODATA = "No events to send turn off Job.";
                                logTransaction("No events to send turn off Job");
                                TmoLog.d(NODATA);
                                sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                                if (firestore != null) {
                                    firestore.disableNetwork();
                                }
                            }

                            //Run pending trusted collector events on a job thread
                            if (EventRequest.insertTrustedCollectorEvents.hasEvents()) {
                                synchronized (EventManager.config) {
                                    EventRequest.insertTrustedCollectorEvents.setConfiguration(EventManager.config);
                                    latch = new CountDownLatch(1);
                                    JobThread trustedCollectorJobThread = new JobThread();
                                    trustedCollectorJobThread.latch = latch;
                                    trustedCollectorJobThread.job = EventRequest.insertTrustedCollectorEvents;
                                    trustedCollectorJobThread.database = database;
                                    trustedCollectorJobThread.start();
                                    finished = latch.await(100, TimeUnit.SECONDS);
                                    EventRequest.insertTrustedCollectorEvents = new InsertTrustedEventsJob();
                                }
                            }
                        } else {
                            // continue skips the tickle-service check and dumpDataIfRequested, but
                            // the finally still disables the network.
                            logTransaction("App in foreground");
                            TmoLog.d("App in foreground.");
                            continue;
                        }
                    } else {
                        logTransaction("Input Queue Empty.");
                    }
                    // Makes sure the periodic tickle job service is scheduled, so the loop gets
                    // woken again later.
                    if (!TickleEventManagerJobService.isScheduled(ConnectionSdk.getContext())) {
                        TickleEventManagerJobService.scheduleTickleJobService(ConnectionSdk.getContext());
                    }
                    dumpDataIfRequested();
                } else {
                    final String SENDCOMPLETE = "Send Cycle complete broadcast.";
                    logTransaction("Send cycle complete");
                    TmoLog.d(SENDCOMPLETE);
                    // Cycle completion is broadcast only when the tickle service is scheduled.
                    if (TickleEventManagerJobService.isScheduled(ConnectionSdk.getContext())) {
                        sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                    }
                    if (firestore != null) {
                        firestore.disableNetwork();
                    }
                }
                long nextTickle = PreferenceStore.getLong(ConnectionSdk.getContext(),
                        "com.valsaro.event_collector_send.next_run_time");
                long now = System.currentTimeMillis();

            } catch (Exception e) {
                TmoLog.e(e);
                logTransaction(EventManager.stackTraceToString(e));
                TmoLog.e(e.getMessage());
            } finally {
                if (firestore != null) {
                    firestore.disableNetwork();
                }
            }
        }

    }

    /**
     * Returns true only when the device's imei suffix appears in record_data_in_firebase; returns
     * false for null settings or on any error.
     */
    public boolean shouldRecordInFirebase() {
        try {
            if (settings != null) {
                return containsImeiSuffix(settings.get("record_data_in_firebase"));
            } else {
                return false;
            }
        } catch (Exception e) {
            TmoLog.e(e);
            return false;
        }
    }

    /**
     * A full queue makes add throw to the caller here, because this method has no catch.
     */
    public void setConfiguration(JsonElement configuration) {
        ChangeConfigJob configJob = new ChangeConfigJob();
        configJob.configJson = configuration;
        jobQueue.add(configJob);
    }

    /**
     * The flag is set before the interrupt so that the wakened loop sees it and exits.
     */
    public void terminate() {
        running = false;
        workerThread.interrupt();
    }

    public boolean hasForegroundEvents() {
        try {
            // Returns false when the count query throws.
            return database.getEventDao().countForegroundEvents() > 0;
        } catch (Exception e) {
            TmoLog.e("Exception trying count records in db.");
            return false;
        }
    }

    /**
     * Logs the total and observability counts, but the result depends only on whether any
     * non-observability events exist; it returns false on error.
     */
    public boolean hasEventsToSend() {
        try {
            int totalEvents = (int) database.getEventDao().countOfAllEvents();
            int observabilityEvents = (int) database.getEventDao().countObservabilityEvents();
            final String EVENT_COUNT_DATA = "Total Events: %d ObservabilityEvents: %d";
            String msg = String.format(EVENT_COUNT_DATA, totalEvents, observabilityEvents);
            logTransaction(msg);
            return database.getEventDao().nonObservabilityEvents() > 0;
        } catch (Exception e) {
            TmoLog.e("Exception trying count records in db.");
            return false;
        }
    }

    /**
     * Queues a job that prints the stored records, using the shared database.
     */
    public void queuePrintEventsJob() {
        try {
            PrintDbRecordsJob print = new PrintDbRecordsJob(database);
            jobQueue.add(print);
        } catch (Exception e) {
            TmoLog.e("Error trying to print events.");
        }
    }

    /**
     * Its runJob does nothing; the run loop recognises it by type to avoid chaining another delay.
     */
    public static class DelayJob extends EventJob {

        /**
         * 15000 ms is 15 seconds.
         */
        public static final long DAT_WAIT_TIME_MS = 15000;
        public DelayJob() {
            this.name = "DelayEventManagerJob";
            this.jobId = 1024;
        }

        @Override
        public void runJob() {
        }

        public CountDownLatch tickleEventManagerDelay(final long millis) {
            // Passes itself as the next job, so the same DelayJob is requeued after the wait.
            return tickleEventManagerDelay(millis, this);
        }

        /**
         * A separate thread waits on the returned latch for up to millis; counting the latch down
         * requeues early. A null nextJob falls back to this DelayJob.
         */
        public CountDownLatch tickleEventManagerDelay(final long millis, EventJob nextJob) {
            CountDownLatch latch = new CountDownLatch(1);
            new Thread() {
                @Override
                public void run() {
                    try {
                        long sleepTimeout = millis;
                        TmoLog.d(String.format("Starting wait for: %dsecs", sleepTimeout / 1000));
                        latch.await(sleepTimeout, TimeUnit.MILLISECONDS);
                        TmoLog.d("Sending DelayEventManagerJob to kick start sending.");
                        if (nextJob != null) {
                            EventManager.getJobQueue(EventManager.getInstance()).add(nextJob);
                        } else {
                            EventManager.getJobQueue(EventManager.getInstance()).add(DelayJob.this);
                        }
                    } catch (InterruptedException e) {
                        TmoLog.e(e);
                    }
                }
            }.start();
            TmoLog.d("Return Latch");
            return latch;
        }
    }

    /**
     * An inner class, so a failed parse can reload the bundled config through EventManager.this.
     */
    public class ChangeConfigJob extends GsonJob {

        public JsonElement configJson;

        public ChangeConfigJob() {
            this.name = "ChangeConfigJob";
            this.jobId = 1000;
        }

        @Override
        public void runJob() {
            // Holds the current config's lock while it is replaced, so DB counts and filter reads
            // wait for the swap.
            synchronized (EventManager.getConfig()) {
                try {
                    // An invalid or unparseable config falls back to the bundled asset, using the
                    // context that JobThread passed in through setContext.
                    EventCollectorConfig toTest = GSON.fromJson(configJson, EventCollectorConfig.class);
                    if (toTest.isValidConfig()) {
                        EventManager.setConfig(toTest);
                        // The tickle service takes its minimum latency from the newly set config.
                        TickleEventManagerJobService.minLatency = EventManager.getConfig().getMinLatency();
                    } else {
                        final String BADCONFIG = "Error getting configuration from server.  Fall back to default.";
                        TmoLog.e(BADCONFIG);

                        EventManager.reloadConfig(EventManager.this, context);
                    }
                } catch (Exception e) {
                    TmoLog.e(e);
                    EventManager.reloadConfig(EventManager.this, context);
                }
            }
        }
    }

    /**
     * Runs one job on a fresh thread; JobThread gives the database and context only to DatabaseJob
     * and GsonJob, and other jobs receive neither.
     */
    public class JobThread extends Thread {
        public CountDownLatch latch;
        public EventJob job;
        public Context context;
        public EventCollectorDatabase database;

        @Override
        public void run() {
            // Every job thread gets this same name, whichever job it runs.
            Thread.currentThread().setName("EventManagerHandlerThread");
            if (job instanceof DatabaseJob) {
                ((DatabaseJob) job).setDb(database);
                ((DatabaseJob) job).setContext(context);
            } else if (job instanceof GsonJob) {
                ((GsonJob) job).setDb(database);
                ((GsonJob) job).setContext(context);
            }
            try {
                job.runJob();
            } finally {
                // countDown runs even if runJob throws, so the waiting loop resumes without
                // waiting for its latch timeout (3 minutes, or 100 seconds for trusted events).
                latch.countDown();
            }
        }
    }

    /**
     * Replaces the manager's settings map from inside the job queue, so it never changes in the
     * middle of a job.
     */
    public static class SettingsJob extends EventJob {

        /**
         * The simple class name also serves as the job's name.
         */
        public final String TAG = SettingsJob.class.getSimpleName();
        private HashMap<String, String> settings = null;
        public SettingsJob(HashMap<String, String> settings) {
            this.name = TAG;
            this.jobId = 1036;
            this.settings = settings;
        }

        @Override
        public void runJob() {
            try {
                if (EventManager.getInstance() != null) {
                    EventManager.setSettings(EventManager.getInstance(), settings);
                }
            } catch (Exception e) {
                TmoLog.e(e.toString());
            }
        }
    }

    /**
     * startTime is taken when the object is constructed; endTime is given by the caller in
     * milliseconds.
     */
    public static class TimeRange {
        public long startTime = System.currentTimeMillis();
        public long endTime;
        public TimeRange(long endTimeMillis) {
            endTime = endTimeMillis;
        }
    }
}
