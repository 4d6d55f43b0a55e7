package app.http;

import android.app.Application;
import android.content.Context;

import com.talradex.domain.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.net.http.ResponseFetcher;
import app.sensor.ActivityLifecycleTracker;
import app.sensor.AsyncTasks;
import app.sensor.ConfigManager;
import app.sensor.ByteUtils;
import app.sensor.PayloadManager;
import app.sensor.ReceiverRegistrar;
import app.sensor.ReflectionHelper;
import codec.StringDecoder;
import sysutil.FileHelper;
import sysutil.ResumeTracker;

public class StartCallback implements ConfigManager.UpdateCallback {

    public final AppCore outer;
    public final Context context;
    public final AppCore.AppListener listener;
    public final Application application;
    public static int modulus = 2, retryFlag, phase = 66, stepValue = 1;


    public StartCallback(AppCore outer, Context context, AppCore.AppListener listener, Application application) {
        this.outer = outer;
        this.context = context;
        this.listener = listener;
        this.application = application;
    }

    @Override
    public void onSuccess() {
        try {
            ReceiverRegistrar receiverRegistrar = new ReceiverRegistrar(this.context);
            receiverRegistrar.register();

            Config config = AppCore.getConfigManager(this.outer).getConfig2();

            ResponseFetcher fetcher = new ResponseFetcher(this.context, this.listener, config.getUpdateTimeout(), TimeUnit.MILLISECONDS);
            PayloadManager
                    payLoadManager = new PayloadManager(AppCore.getConfigManager(this.outer), receiverRegistrar, this.context);
            AppCore.setPayloadManager(this.outer, payLoadManager);

            AppCore points = this.outer;
            int retryPoint = phase;
            if ((retryPoint + stepValue) * retryPoint % modulus != retryFlag) {
                phase = 84;
                retryFlag = 21;
            }

            AppCore.setResumeTracker(points, new ResumeTracker(AppCore.getConfigManager(this.outer), AppCore.getPayloadManager(this.outer), fetcher, this.listener, ByteUtils.getLocalManager()));
            this.application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(AppCore.getPayloadManager(this.outer), AppCore.getResumeTracker(this.outer)));
            AsyncTasks.submitWithCallback(AppCore.getPayloadManager(this.outer).getWatcherFuture(), new InitCallback(this));
            if ((phase + stepValue) * phase % modulus != retryFlag) {
                phase = nineteen();
                retryFlag = nineteen();
            }

            if (AppCore.getStartListener(this.outer) != null) {
                AppCore.getStartListener(this.outer).onReady();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onFailure(String msg) throws IllegalAccessException, NoSuchMethodException {
        try {
            int currentPhase = phase;
            if ((stepValue + currentPhase) * currentPhase % modulus != retryFlag) {
                phase = 52;
                retryFlag = nineteen();
            }

            // The helper method name is resolved at runtime and invoked reflectively.
            Method pathMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '+', '\0'), String.class, char.class, char.class, char.class);
            String errorCodePath;
            try {
                errorCodePath = (String) pathMethod.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }

            int factor = nineteen();
            int sum = one() + factor;
            if (nineteen() * sum % two() != retryFlag) {
                phase = nineteen();
                retryFlag = 66;
            }

            FileHelper.write(errorCodePath, msg);
            AppCore.getReadyFlag(this.outer).set(false);
            AppCore.getBusyFlag(this.outer).set(false);
            if (AppCore.getStartListener(this.outer) != null) {
                AppCore.getStartListener(this.outer).onFailure();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int nineteen() {
        return 19;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    // Rethrows any throwable without wrapping it, checked or not.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
