/*
 * NetworkTime keeps a wall-clock time in shared preferences, paired with the
 * SystemClock.elapsedRealtime() value at which it was taken, and derives the current time by
 * adding the elapsed time since then. Building the single shared instance subscribes to
 * createTimeObservable: when automatic time and time zone are both on, the device clock is stored;
 * otherwise an SNTP request with backoff retries runs on the io scheduler and stores only a
 * nonzero result. captureRemoteTime, optionally delayed by captureTimeOnNetworkChange, fetches
 * again through fetchNetworkTimeObservable, which answers from the cache once a positive time is
 * stored. Prefs is the single store that every path reads and writes.
 */
package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Pair;

import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.TimeNotAvailableException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * <p>
 * Provides the current time from an NTP server, cached in shared preferences.
 * </p>
 */
public class NetworkTime {

    /**
     * Passed unchanged as the timeout argument of sntpClient.requestTimeInfo on every attempt.
     */
    private static final int TIMEOUT = 5_000;
    /**
     * Base of the exponential backoff in seconds: after failure n the retry waits
     * RETRY_WAIT_TIME^n, so 2 s after the first failure and 4 s after the second.
     */
    private static final int RETRY_WAIT_TIME = 2;
    /**
     * Failures are zipped with range(1, MAX_RETRY), and the failure numbered MAX_RETRY is passed
     * on, so the request runs at most three times: the first try plus two retries.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Read inside the callable each time it runs, so a host set by setHost takes effect on the
     * next attempt.
     */
    private String host;
    /**
     * In seconds; captureRemoteTime skips the fetch when the stored boot reference is less than 20
     * 000 ms from the current elapsed realtime.
     */
    private static final long CALL_INTERVAL = 20;
    /**
     * Cleared by onDestroy, so the next getInstance builds a new instance, which starts a new
     * fetch.
     */
    private static NetworkTime instance;
    private Context context;

    private final Prefs prefs;
    /**
     * Subscription from the last fetchNetworkTime2 call; disposeRequest disposes it and sets it to
     * null.
     */
    public Disposable timeRequest;

    private SntpClient sntpClient;

    /**
     * Get (or create) the singleton instance of {@code NetworkTime}.
     *
     * @param context the current context
     * @param host    a NTP server host URL
     * @return the singleton instance of {@code NetworkTime}
     */
    public static synchronized NetworkTime getInstance(Context context, String host) throws ASDKException {
        // The null checks hand errors to the shared ExceptionHandler rather than throwing here
        // directly.
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        if (context == null) {
            exceptionHandler
                    .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Requires Application Context");
        }
        if (host == null || host.isEmpty()) {
            exceptionHandler.handleCustomException(ExceptionCode.MISSING_INPUT, "host need to be passed as parameter");
        }
        // Only the first call constructs, and constructing starts a fetch; later calls ignore
        // their context and only replace the host when it differs, without fetching again.
        if (instance == null) {
            instance = new NetworkTime(context, host);
        } else {
            if (!instance.host.equals(host)) {
                instance.setHost(host);
            }
        }
        return instance;
    }

    /**
     * Disposes the current request for the time
     */
    private void disposeRequest() {
        // Disposing only a live subscription, then nulling the field, lets the next capture start
        // from a clean state.
        if (timeRequest != null && !timeRequest.isDisposed()) {
            timeRequest.dispose();
        }
        timeRequest = null;
    }

    /**
     * Constructor using the default host "time.google.com".
     *
     * @param context current context
     */
    private NetworkTime(Context context) throws ASDKException {
        this(context, "time.google.com");
    }

    /**
     * Required constructor for {@link NetworkTime}.
     *
     * @param context current context
     * @param host    a host URL
     */
    private NetworkTime(Context context, String host) throws ASDKException {
        // All fields are set before observeTimeUpdates, because the observable it subscribes to
        // reads host, sntpClient, context and prefs.
        this.host = host;
        this.sntpClient = new SntpClientImpl();
        this.context = context;
        prefs = new Prefs(context);
        observeTimeUpdates();
    }

    /**
     * Get (or create) the singleton instance of {@code NetworkTime} for the host "time.google.com".
     *
     * @param context the current context
     * @return the singleton instance of {@code NetworkTime}
     */
    public static synchronized NetworkTime getInstance(Context context) throws ASDKException {
        return getInstance(context, "time.google.com");
    }

    /**
     * Attempts to fetch the time from a NTP server using the SNTP protocol.
     *
     * @return the subscription of the request
     */
    private Disposable fetchNetworkTime2() {
        Timber.v("call sntpClient -> fetchNetworkTime()");
        // Storing happens inside the observable chain; the success consumer here only logs when
        // the network is down, and the error consumer releases the subscription.
        return fetchNetworkTimeObservable().subscribe(new Consumer<TimeInfo>() {
            @Override
            public void accept(TimeInfo timeInfo) throws Exception {
                if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    Timber.v("fetchNetworkTime: NO NETWORK");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                disposeRequest();
            }
        });
    }

    /**
     * Returns the current time using the last fetched NTP time
     *
     * @return the current time calculated from the last fetch; reports TIME_NOT_AVAILABLE if no time has been fetched yet
     */
    private long getCachedCurrentTime() throws ASDKException {
        Timber.v("getCachedTime directly from preferences and calculate current time -> getCachedTime()");
        // Example: stored time 1 000 000 with reference 50 000 and elapsed realtime now 80 000
        // gives 1 000 000 + 30 000 = 1 030 000.
        TimeInfo timeInfo = prefs.getTimeInfo();
        long fetchedNetworkTime = timeInfo.getTime();
        long bootTimeReference = timeInfo.getTimeReference();
        long currentTime = fetchedNetworkTime;
        long diff = 0;

        // A stored time of 0 means nothing was cached, because getTimeInfo defaults missing keys
        // to 0; this case reports TIME_NOT_AVAILABLE and leaves diff at 0.
        if (fetchedNetworkTime != 0) {
            // elapsed time since the cached time was recorded
            diff = Math.abs(SystemClock.elapsedRealtime() - bootTimeReference);
        } else {
            ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
            exceptionHandler.handleCustomException(ExceptionCode.TIME_NOT_AVAILABLE, "No Time Available from cache");
        }
        currentTime += diff;
        return currentTime;
    }

    /**
     * Builds the stream that obtains a time and stores it; which branch runs is decided when this
     * method is called, not on subscription.
     */
    private Observable<TimeInfo> createTimeObservable() {
        try {
            // With both automatic settings on, the device clock is stored with the current boot
            // reference and a zero round trip, then emitted once, with no network call.
            if (!NetworkTimeUtils.isAutoDateTimeSettingsDisabled(context)) {
                long currentTimeMs = System.currentTimeMillis();
                long currentBootTimeMs = SystemClock.elapsedRealtime();
                long roundTripTimeMs = 0;
                TimeInfo timeInfo = new TimeInfo(currentTimeMs, currentBootTimeMs, roundTripTimeMs);
                prefs.saveOrUpdateTimeInfo(timeInfo);
                return Observable.just(timeInfo);
            } else {
                // The SNTP branch is lazy: the callable runs only on subscription, on an io
                // thread, and runs again on each retry.
                return Observable
                        .fromCallable(new Callable<TimeInfo>() {

                            //The callable is used to make the network call
                            @Override
                            public TimeInfo call() throws Exception {

                                // Reports NO_NETWORK through the handler before the request; a
                                // failure thrown here counts as a failed attempt for retryWhen.
                                if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                                    ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
                                    exceptionHandler.handleCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                                }
                                TimeInfo timeInfo = sntpClient.requestTimeInfo(host, TIMEOUT);
                                Timber.v("callable sntpClient.requestTimeInfo(host, TIMEOUT), time: %s", (timeInfo != null ? timeInfo : ""));
                                return timeInfo;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Observable<Throwable> throwableFlowable) throws Exception {
                                return throwableFlowable
                                        // zip a range of retries with the failures
                                        .zipWith(Observable.range(1, MAX_RETRY), new BiFunction<Throwable, Integer, Pair<Throwable, Integer>>() {
                                            @Override
                                            public Pair<Throwable, Integer> apply(Throwable throwable, Integer index) throws Exception {
                                                return new Pair<>(throwable, index);
                                            }
                                        })
                                        .flatMap(new Function<Pair<Throwable, Integer>, ObservableSource<?>>() {

                                            @Override
                                            public ObservableSource<?> apply(Pair<Throwable, Integer> throwableIntegerPair) throws Exception {
                                                int callCount = throwableIntegerPair.second;
                                                Timber.d("RetryWhen call count %s", String.valueOf(callCount));
                                                // The third failure is re-emitted as an error, which
                                                // ends retrying and reaches doOnError and
                                                // onErrorReturn.
                                                if (callCount == MAX_RETRY) {
                                                    return Observable.error(throwableIntegerPair.first);
                                                }

                                                // callCount 1 waits 2 seconds and callCount 2 waits
                                                // 4 seconds before resubscribing.
                                                long delay = (long) Math.pow(RETRY_WAIT_TIME, callCount);
                                                return Observable.timer(delay, TimeUnit.SECONDS);
                                            }
                                        });

                            }
                        })
                        .doOnNext(new Consumer<TimeInfo>() {
                            @Override
                            public void accept(TimeInfo timeInfo) throws Exception {
                                // Only a nonzero time is stored; a zero time passes downstream
                                // unsaved and leaves the change listener registered.
                                if (timeInfo.getTime() != 0) {
                                    Timber.v("Time successfully obtained: %s", timeInfo);
                                    prefs.saveOrUpdateTimeInfo(timeInfo);
                                    // Once a time is stored the network-change listener is
                                    // unregistered.
                                    NetworkUtils.getInstance(context).unRegisterIntenetChangeListener();
                                }
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable, "Time is null register broadcast for future update when network available");
                                // The listener is registered only when the final failure happens
                                // while offline.
                                if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                                    NetworkUtils.getInstance(context).registerInternetChangeListener();
                                }
                            }
                        })
                        .onErrorReturn(new Function<Throwable, TimeInfo>() {
                            @Override
                            public TimeInfo apply(Throwable throwable) throws Exception {
                                Timber.e(throwable, "the time couldn't be fetched, returning null");
                                // The fallback comes after doOnNext, so this device time with
                                // reference 0 is emitted but never stored; the cause travels on
                                // the TimeInfo.
                                TimeInfo timeInfo = new TimeInfo(System.currentTimeMillis(), 0L, 0L);
                                // A NoNetworkException is kept as is; any other failure is
                                // replaced by a TimeNotAvailableException.
                                if (throwable instanceof NoNetworkException) {
                                    timeInfo.setException((NoNetworkException) throwable);
                                } else {
                                    timeInfo.setException(new TimeNotAvailableException("Time not available"));
                                }
                                return timeInfo;
                            }
                        });
            }
        } catch (ASDKException e) {
            Timber.e(e, "the time couldn't be fetched, returning null");
            return Observable.just(new TimeInfo(System.currentTimeMillis(), 0L, 0L));
        }
    }

    /**
     * The subscription is not kept; results matter only through what the observable stores in
     * prefs.
     */
    private void observeTimeUpdates() {
        // results are stored by the observable itself, nothing to do here
        createTimeObservable()
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<TimeInfo>() {
                    @Override
                    public void accept(TimeInfo time) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Absolute gap in ms between the stored boot reference and the current elapsed realtime; with
     * nothing stored the reference is 0.
     */
    private long getBootTimeDifference() {
        Timber.v("callGap() -> checking device boot difference...");
        TimeInfo timeInfo = prefs.getTimeInfo();
        long bootTimeReference = timeInfo.getTimeReference();
        long currentBootTime = SystemClock.elapsedRealtime();
        return Math.abs(bootTimeReference - currentBootTime);
    }

    /**
     * Any exception in the try block, including one from the handler, disposes the current request
     * and is logged; one raised before fetchNetworkTime2 means no fetch is made.
     */
    public synchronized void captureRemoteTime() {
        Timber.v("making the remote call -> captureRemoteTime()");
        // The call is skipped when the stored boot reference is under CALL_INTERVAL seconds from
        // now. With nothing stored the reference is 0, and the gap is the whole uptime.
        if (getBootTimeDifference() < TimeUnit.SECONDS.toMillis(CALL_INTERVAL)) {
            return;
        }
        try {
            if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                // The internet change listener is registered before NO_NETWORK is reported, so
                // registration happens even if the report throws.
                NetworkUtils.getInstance(context).registerInternetChangeListener();
                ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
                exceptionHandler.handleCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
            }
            // Keeping the subscription lets disposeRequest cancel it when the fetch fails.
            timeRequest = fetchNetworkTime2();
        } catch (Exception exception) {
            disposeRequest();
            Timber.e(exception);
        }
    }

    /**
     * Each call schedules a one-shot Timer that runs captureRemoteTime after 3000 ms on the
     * timer's thread; cancelling in finally ends the timer even if the capture throws.
     */
    public synchronized void captureTimeOnNetworkChange() {
        Timber.v("making the remote call when network change -> captureTimeOnNetworkChange()");
        long startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Logged in whole seconds, so normally about 3.
                final long spaceBetween = System.currentTimeMillis() - startTime;
                Timber.v("spaceBetween: %d", spaceBetween / 1000);
                try {
                    captureRemoteTime();
                } finally {
                    timer.cancel();
                }
            }
        }, 3000);

    }

    /**
     * With a positive cached time the result never touches the network: it re-reads the stored
     * TimeInfo and replaces its time with getCurrentTimeFromNetwork, computed at subscription.
     */
    public Observable<TimeInfo> fetchNetworkTimeObservable() {
        if (prefs.containsTime()) {
            return Observable.create(new ObservableOnSubscribe<TimeInfo>() {
                @Override
                public void subscribe(ObservableEmitter<TimeInfo> e) throws Exception {
                    // An exception thrown here is delivered to the subscriber's error consumer by
                    // Observable.create.
                    long timeFromNetwork = getCurrentTimeFromNetwork();
                    TimeInfo timeInfo = prefs.getTimeInfo();
                    timeInfo.setTime(timeFromNetwork);
                    e.onNext(timeInfo);
                }
            });
        }
        return createTimeObservable();
    }

    /**
     * @return the device time if automatic date / time is enabled, otherwise the cached network time
     */
    public long getCurrentTimeFromNetwork() throws ASDKException {
        // Automatic settings off means the device clock may be wrong, so the cached network time
        // plus elapsed realtime is used; otherwise the device clock is returned.
        if (NetworkTimeUtils.isAutoDateTimeSettingsDisabled(context)) {
            Timber.v("getCachedTime -> getCurrentTimeFromNetwork()");
            return getCachedCurrentTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    public String getHost() {
        return host;
    }

    /**
     * instance is static, so clearing it through this reference clears the shared singleton.
     */
    public void onDestroy() {
        this.context = null;
        this.instance = null;
    }

    /**
     * @param host the NTP server host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * <p>
     * Helper class used to save time to and retrieve time from {@link SharedPreferences}.
     * </p>
     */
    public static class Prefs {
        /**
         * Each key is built from PREFS_NAME, so all three live under one preferences file name
         * with distinct suffixes.
         */
        private static final String PREFS_NAME = "com.valsaro.commonssdk_ASDK_NETWORK_TIME";
        private static final String KEY_RECORDED_TIME = PREFS_NAME + "_recordedTime";
        private static final String KEY_RECORDED_TIME_REFERENCE = PREFS_NAME + "_recordedElapsedTime";
        private static final String KEY_RECORDED_ROUND_TRIP_TIME = PREFS_NAME + "_recordedRoundTripTime";

        private SharedPreferences sharedPreferences;
        /**
         * One editor is reused for every write, and each write commits synchronously.
         */
        private SharedPreferences.Editor editor;

        public Prefs(Context context) throws ASDKException {

            ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
            if (null == context) {
                exceptionHandler
                        .handleCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Requires Application Context");
            }
            // The file is opened in private mode; a null context reaches this line only if the
            // handler call above returns.
            this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                throw new IllegalStateException("unable to fetch SharedPreferences");
            }
            this.editor = sharedPreferences.edit();
        }

        /**
         * Clears shared preferences used by NetworkTime.
         */
        public void clear() {
            // Clears every key in this preferences file, not only the three time keys.
            this.editor.clear();
            this.editor.commit();
        }

        public boolean containsTime() {
            Timber.v("containsTime()");
            // A stored value of 0 or less counts as absent, matching the fallback values that
            // carry reference 0.
            return sharedPreferences.contains(KEY_RECORDED_TIME)
                    && sharedPreferences.getLong(KEY_RECORDED_TIME, 0) > 0;
        }

        /**
         * Removes only the time, leaving the reference and round trip; containsTime then returns
         * false.
         */
        public void deleteTime() {
            Timber.v("deleteTime()");
            editor.remove(KEY_RECORDED_TIME);
            editor.commit();
        }

        public void deleteTimeInfo() {
            Timber.v("deleteTimeInfo()");
            editor.remove(KEY_RECORDED_TIME);
            editor.remove(KEY_RECORDED_TIME_REFERENCE);
            editor.remove(KEY_RECORDED_ROUND_TRIP_TIME);
            editor.commit();
        }

        /**
         * A missing or non-positive time is reported as TIME_NOT_AVAILABLE before the value is
         * returned.
         */
        public long getTime() throws ASDKException {
            Timber.v("getTime()");
            long recordedTime = sharedPreferences.getLong(KEY_RECORDED_TIME, 0);
            if (recordedTime <= 0) {
                ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
                exceptionHandler
                        .handleCustomException(ExceptionCode.TIME_NOT_AVAILABLE, "Time not available");
            }
            return recordedTime;
        }

        /**
         * Each missing key reads as 0, so an empty store yields a TimeInfo of all zeros.
         */
        public TimeInfo getTimeInfo() {
            Timber.v("getTimeInfo()");
            long recordedTime = sharedPreferences.getLong(KEY_RECORDED_TIME, 0);
            long timeReference = sharedPreferences.getLong(KEY_RECORDED_TIME_REFERENCE, 0);
            long roundTripTime = sharedPreferences.getLong(KEY_RECORDED_ROUND_TRIP_TIME, 0);
            return new TimeInfo(recordedTime, timeReference, roundTripTime);
        }

        /**
         * Writes the time alone, leaving the stored boot reference and round trip unchanged.
         */
        public void saveOrUpdateTime(long time) {
            Timber.v("saveOrUpdateTime()");
            editor.putLong(KEY_RECORDED_TIME, time);
            editor.commit();
        }

        /**
         * All three values are written in one commit, so time and boot reference stay consistent
         * with each other.
         */
        public void saveOrUpdateTimeInfo(TimeInfo timeInfo) throws ASDKException {
            Timber.v("saveOrUpdateTimeInfo()");
            if (timeInfo == null) {
                ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
                exceptionHandler
                        .handleCustomException(ExceptionCode.MISSING_INPUT, "TimeInfo object is mandatory");
            }
            editor.putLong(KEY_RECORDED_TIME, timeInfo.getTime());
            editor.putLong(KEY_RECORDED_TIME_REFERENCE, timeInfo.getTimeReference());
            editor.putLong(KEY_RECORDED_ROUND_TRIP_TIME, timeInfo.getRoundTripTime());
            editor.commit();
        }

    }
}
