/*
 * Keeps a time estimate that does not follow changes to the device clock. A fetched network time
 * is saved with the elapsed-realtime reading of that moment, and later reads add the realtime that
 * has passed since. getCurrentTime returns the system clock while automatic time and time zone are
 * both on, and that estimate otherwise. scheduleNetworkSync waits three seconds on the io
 * scheduler and, when connected, calls refreshTimeIfStale, whose fetch outcome registers or
 * removes an InternetChangeListener. The single instance, its pending subscription and its
 * receiver are shared across these calls.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Pair;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@Deprecated
final public class NetworkTimeUtil {

    //region instance

    static private NetworkTimeUtil instance;

    /**
     * Returns the one shared instance; only the context from the first call is kept, and later
     * arguments are ignored.
     */
    static public NetworkTimeUtil init(Context context) {
        if (instance == null)
            instance = new NetworkTimeUtil(context);
        return instance;
    }

    //endregion

    //region variables

    static private final long CALL_INTERVAL = 20;
    /**
     * In fetchNetworkTime, failures 1 and 2 wait RETRY_WAIT_TIME to the power of the failure
     * number (2 s, then 4 s) before resubscribing; the third failure is passed on, so at most
     * three attempts run.
     */
    static private final int MAX_RETRY = 3;
    static private final int RETRY_WAIT_TIME = 2;

    /**
     * Settings.Global stores 1 for on; any other value, including the -1 kept when the setting is
     * missing, counts as disabled.
     */
    static private final int SETTINGS_AUTO_TIME_ON = 1;
    static private final int SETTINGS_AUTO_TIME_ZONE_ON = 1;

    static public final String PREFS_NETWORK_TIME_KEY = "recordedTime";
    static public final String PREFS_NETWORK_ELAPSED_TIME_KEY = "recordedElapsedTime";

    private Prefs prefs;
    private Context context;
    /**
     * Holds only the delayed task from scheduleNetworkSync; fetches started by refreshTimeIfStale
     * are not kept here.
     */
    private Disposable subscription;
    private InternetChangeListener receiver;

    //endregion

    private NetworkTimeUtil(Context context) {
        this.context = context;
        prefs = new Prefs(context);
    }

    /**
     * Both values are written together because getStoredTime advances the saved time by the
     * realtime gap since this call; elapsedRealtime counts from boot and does not move when the
     * wall clock is changed.
     */
    private void storeRecordedTime(long recordedTime) {
        prefs.store(PREFS_NETWORK_TIME_KEY, recordedTime);
        prefs.store(PREFS_NETWORK_ELAPSED_TIME_KEY, SystemClock.elapsedRealtime());
    }

    /**
     * Calculate the delta time elapsed since time was calculated.
     * @return elapsed time in milliseconds;
     */
    private long getElapsedSinceRecord() {
        // With no record, the default 0 makes this the realtime since boot. After a reboot the
        // saved reading can exceed the current one, and abs returns their gap instead of a
        // negative value.
        return Math.abs(prefs.fetch(PREFS_NETWORK_ELAPSED_TIME_KEY, 0l) - SystemClock.elapsedRealtime());
    }

    /**
     * Each call subscribes on the shared io scheduler. A successful non-zero time is
     * stored and stops the connectivity listener. A zero time starts the listener. A failure
     * starts it only while the device is offline.
     */
    private Disposable fetchNetworkTime() {

        NetworkTimeCallable<Object> callable = new NetworkTimeCallable<>();

        return callable
                .createRunnerResponseObservable()
                .subscribeOn(Schedulers.io())
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
                        // Zipping each error with range(1, MAX_RETRY) numbers the failures 1, 2
                        // and 3, so the flatMap below can pick a delay or give up.
                        return attempts.zipWith(
                        Observable.range(1, MAX_RETRY), new BiFunction<Throwable, Integer, Pair<Throwable, Integer>>() {
                            @Override
                            public Pair<Throwable, Integer> apply(Throwable throwable, Integer integer) throws Exception {
                                return new Pair<Throwable, Integer>(throwable, integer);
                            }
                        }).flatMap(new Function<Pair<Throwable, Integer>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Pair<Throwable, Integer> pair) throws Exception {
                                int time = pair.second;
                                // On the third numbered failure the original throwable is emitted,
                                // which ends the retries and reaches onErrorReturn.
                                if (time == MAX_RETRY) {
                                    return Observable.error(pair.first);
                                } else {
                                    return Observable.timer((long) Math.pow(RETRY_WAIT_TIME, time), TimeUnit.SECONDS);
                                }
                            }
                        });
                    }
                })
                .onErrorReturn(
                        new Function<Throwable, RunnerResponse<Object>>() {
                            @Override
                            public RunnerResponse<Object> apply(Throwable throwable) throws Exception {
                                return RunnerResponse.<Object>error(new Exception(throwable));
                            }
                        }
                )
                .subscribe(new ConsumerCallback<RunnerResponse<Object>>() {
                    @Override
                    public void accept(RunnerResponse<Object> runnerResponse) throws Exception {
                        if (runnerResponse.isSuccess()) {
                            long time = (long) runnerResponse.getResult();
                            // A zero time is not stored, since getStoredTime reads a stored 0 as
                            // never recorded.
                            if (time != 0l) {
                                storeRecordedTime(time);
                                if (getReceiverOf(NetworkTimeUtil.this) != null) {
                                    //To Remove network change receiver, as auto updation callback executed
                                    unregisterReceiverOf(NetworkTimeUtil.this);
                                }
                            } else {
                                //To Listen for network change, when auto updation callback executed with some error
                                registerReceiverOf(NetworkTimeUtil.this);
                            }
                        } else {
                            //To Listen for network connection and auto update later
                            if (!NetworkUtils.init(getContextOf(NetworkTimeUtil.this)).isNetwork()) {
                                registerReceiverOf(NetworkTimeUtil.this);
                            }
                        }
                    }
                });

    }

    static public void storeRecordedTimeOf(NetworkTimeUtil networkTime, long recordedTime) {
        networkTime.storeRecordedTime(recordedTime);
    }

    static public void cancelSubscriptionOf(NetworkTimeUtil networkTimeUtil) {
        networkTimeUtil.cancelSubscription();
    }

    private synchronized void cancelSubscription() {
        if (subscription == null) return;
        if (!subscription.isDisposed())
            subscription.dispose();
        subscription = null;
    }

    public synchronized void refreshTimeIfStale() {
        // getElapsedSinceRecord returns milliseconds, so a fetch is skipped only when a time was
        // stored less than 20 ms ago; with no record, the time since boot is compared instead.
        if (getElapsedSinceRecord() < 20l) return;
        // The returned disposable stays local, so cancelSubscription cannot stop this fetch.
        Disposable subscription = fetchNetworkTime();
        if(subscription!=null && subscription.isDisposed())
            subscription.dispose();
    }

    private long getStoredTime() {
        long time = prefs.fetch(PREFS_NETWORK_TIME_KEY, 0l);
        long elapsedTime = prefs.fetch(PREFS_NETWORK_ELAPSED_TIME_KEY, 0l);
        // A stored 0, or no entry, means nothing was recorded, and 0 is returned unchanged.
        // Example: time 1,000,000 saved at elapsed 50,000 and read at elapsed 80,000 gives
        // 1,030,000.
        time += time != 0l ? Math.abs(SystemClock.elapsedRealtime() - elapsedTime) : 0l;
        return time;
    }

    private boolean isAutoTimeDisabled() {
        int autoTime = -1;
        try {
            autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
        } catch (Settings.SettingNotFoundException e) {
        }
        return autoTime != SETTINGS_AUTO_TIME_ON;
    }

    private boolean isAutoTimeZoneDisabled() {
        int autoTimeZone = -1;

        try {
            autoTimeZone = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
        } catch (Settings.SettingNotFoundException e) {
        }

        return autoTimeZone != SETTINGS_AUTO_TIME_ZONE_ON;
    }

    public boolean isAutoDateTimeSettingsDisabled() {
        return isAutoTimeDisabled() || isAutoTimeZoneDisabled();
    }

    private void registerReceiver() {
        if (context == null) return;
        // Removing any earlier receiver first keeps at most one registered.
        unregisterReceiver();
        receiver = new InternetChangeListener();
        context.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static public InternetChangeListener getReceiverOf(NetworkTimeUtil networkTime) {
        return networkTime.receiver;
    }

    static public void unregisterReceiverOf(NetworkTimeUtil networkTime) {
        networkTime.unregisterReceiver();
    }

    static public void registerReceiverOf(NetworkTimeUtil networkTime) {
        networkTime.registerReceiver();
    }

    static public Context getContextOf(NetworkTimeUtil networkTime) {
        return networkTime.context;
    }

    private void unregisterReceiver() {
        if (context == null) return;
        if (receiver != null) {
            try {
                // Unregistering a receiver the context does not hold throws
                // IllegalArgumentException; it is ignored, and the field is cleared either way.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            receiver = null;
        }
    }

    /**
     * It returns the recorded time.
     * @return recorded time if auto date/time settings is turned off else current system time.
     */
    public long getCurrentTime() {
        return !isAutoDateTimeSettingsDisabled() ? System.currentTimeMillis() : getStoredTime();
    }

    /**
     * Cancels any pending sync so that only the latest call's delayed check runs.
     */
    public synchronized void scheduleNetworkSync() {
        if (subscription != null)
            cancelSubscription();
        // The array lets the callback compare the field with its own disposable; current[0] is set
        // when subscribe returns, before the three-second delay ends.
        final Disposable[] current = new Disposable[1];
        subscription = current[0] = Observable
                .just(NetworkUtils.init(context))
                .subscribeOn(Schedulers.io())
                .delay(3, TimeUnit.SECONDS)
                .subscribe(new Consumer<NetworkUtils>() {
                    @Override
                    public void accept(NetworkUtils networkUtils) throws Exception {
                        if (networkUtils.isNetwork()) {
                            // refreshTimeIfStale locks this instance too, so it waits for any
                            // scheduleNetworkSync or cancelSubscription in progress.
                            refreshTimeIfStale();
                        }
                        synchronized (NetworkTimeUtil.this) {
                            // Clears the field only if no newer schedule replaced it in the
                            // meantime; otherwise the newer pending sync would be cancelled.
                            if (subscription == current[0])
                                cancelSubscriptionOf(NetworkTimeUtil.this);
                        }
                    }
                });

    }
}
