package com.valsaro.asdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.TVision.R;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.DatTestRig;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.nalactivitysdk.NALActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.auth.sdk.AuthManager;
import app.auth.storage.SessionManager;
import auth.profile.ProfileApiProvider;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import stubs.ras.RasAccounts;

/** Starts the account SDK as the app does, against the stub server with one account. */
public final class AsdkTestSupport {

    public static final String USER = "2065550100";
    public static final String PASSWORD = "correct horse";
    public static final String FIRST_NAME = "Ada";

    private AsdkTestSupport() {
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "TMOApp");
        params.put("response_type", "code");
        params.put("scope", "openid");
        return params;
    }

    /** The SDK's singletons outlive a test in Robolectric's class loader: each test starts afresh. */
    static AsdkAgent start() throws Exception {
        NoExit.install();
        newProcess();
        // the device (keystore, clock, WorkManager), the stub server and the DAT SDK's state, as the DAT tests have them
        DatTestRig.setUp(app());
        RasAccounts.add(USER, PASSWORD, FIRST_NAME);
        // on a device the first WebView lets CookieSyncManager.getInstance() run; Robolectric's does not
        CookieSyncManager.createInstance(app());
        // The agent's crash handler ends the process; the tests keep the runner's handler.
        Thread.UncaughtExceptionHandler runnerHandler = Thread.getDefaultUncaughtExceptionHandler();
        AsdkAgent agent = AsdkImpl.getInstance(app(), Environment.PROD, UUID.randomUUID().toString(), params());
        Thread.setDefaultUncaughtExceptionHandler(runnerHandler);
        return agent;
    }

    /** The sign-in screen the SDK opened last. */
    static NALActivity openedScreen() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(NALActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NALActivity.class, intent).setup().get();
    }

    public static void type(NALActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.textInputPhone)).setText(user);
        ((EditText) screen.findViewById(R.id.textInputPassword)).setText(password);
        screen.findViewById(R.id.buttonSignIn).performClick();
    }

    /** Runs the main looper until the observer has a value or an error, and gives the last value. */
    static <T> T await(TestObserver<T> observer) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        observer.assertNoErrors();
        return observer.values().get(observer.valueCount() - 1);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The DAT agent hands a held token on 5 ms after getDat() returns, on the computation scheduler,
     * and its callers subscribe in that time; a test JVM can pause longer (GC), so delayed work on
     * that scheduler waits a little longer here.
     */
    private static final long DELAY_STRETCH_MILLIS = 200;

    /** What a new process starts without: the account SDK's singletons of an earlier test. */
    public static void newProcess() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(AsdkTestSupport::stretchDelays);
        for (String[] field : new String[][]{{"com.valsaro.asdk.AsdkImpl", "agentInstance"}, {"app.auth.sdk.AuthManager", "instance"},
                {"com.valsaro.ras.model.UserInfo", "instance"}, {"auth.profile.ProfileApiProvider", "instance"},
                {"com.valsaro.commonssdk.network.NetworkUtils", "instance"}, {"actions.ActionsAgent", "instance"},
                {"forgotpassword.ForgotPasswordAgentImpl", "instance"}, {"bas.api.BasServiceImpl", "instance"},
                // the device token the network SDK was handed
                {"app.net.request.ConnectionSdk", "datString"},
                // the view models' factory keeps the Application it was first made with
                {"androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance"}}) {
            Field instance = Class.forName(field[0]).getDeclaredField(field[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the account SDK's one network worker: an earlier test's crash exit, which NoExit refuses
        // from inside that worker, ends it, and a new process starts a new one
        Class<?> ioBroker = Class.forName("com.valsaro.networkhandler.IOBroker");
        if (Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("IOBroker_"))) {
            Field broker = ioBroker.getDeclaredField("ioBroker");
            broker.setAccessible(true);
            broker.set(null, null);
        }
        // its queue is static too: an earlier test's requests still queued would run in this one, and
        // their names, kept until they end, turn this test's DAT request away as a duplicate (the DAT
        // SDK then completes it with no token). The request running now ends before the DAT state is reset.
        long end = System.currentTimeMillis() + 10_000;
        do {
            for (String field : new String[]{"inputQueue", "duplicatesSet"}) {
                Field queue = ioBroker.getDeclaredField(field);
                queue.setAccessible(true);
                ((java.util.Collection<?>) queue.get(null)).clear();
            }
            Thread.sleep(20);
        } while (networkWorkerBusy() && System.currentTimeMillis() < end);
        SessionManager.release();
        RunTimeVariables.getInstance().setNotMeUser(false);
        RunTimeVariables.getInstance().setConfigServiceCalled(false);
    }

    private static boolean networkWorkerBusy() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(thread -> thread.getKey().getName().startsWith("IOBroker_")
                && java.util.Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("take")
                && frame.getClassName().equals(java.util.concurrent.ArrayBlockingQueue.class.getName())));
    }

    /** Signs in on the screen, as a user does on the first start. */
    static com.valsaro.commonssdk.models.AccessTokenResponse signIn(AsdkAgent agent) throws Exception {
        TestObserver<com.valsaro.commonssdk.models.AccessTokenResponse> result = agent.requestAccessToken(app(), params()).test();
        type(openedScreen(), USER, PASSWORD);
        return await(result);
    }

    private static Scheduler stretchDelays(Scheduler scheduler) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        return worker.schedule(run, delay > 0 ? unit.toMillis(delay) + DELAY_STRETCH_MILLIS : 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
    }
}
