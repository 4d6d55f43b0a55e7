package app.http;

import android.app.Application;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.security.CertificateChecker;
import app.sensor.ConfigManager;
import app.sensor.PayloadManager;
import sysutil.ResumeTracker;

/**
 * Start class of the device-signal SDK and the guard it feeds: start loads the config that ships
 * (StartCallback then registers the receivers, the payload, resume and activity tracking, and
 * InitCallback sets the ready flag); once ready, transformRequest adds the payload's headers.
 */
public class AppCore extends ApiGuard {

    /** The host's listener; it checks the certificates of the config fetch. */
    public interface AppListener extends CertificateChecker {
    }

    public interface StartListener {
        void onReady();

        void onFailure();
    }

    public interface InitListener {
        void onInitDone(boolean ready);
    }

    private final AtomicBoolean readyFlag = new AtomicBoolean(false);
    private final AtomicBoolean busyFlag = new AtomicBoolean(false);
    private ConfigManager configManager;
    private PayloadManager payloadManager;
    private ResumeTracker resumeTracker;
    private StartListener startListener;
    private InitListener initListener;

    /** Starts once; a start while one runs or after it is ignored. */
    public void start(Application application, String updateKey, InputStream shippedConfig, AppListener listener,
                      StartListener startListener, InitListener initListener) {
        if (!busyFlag.compareAndSet(false, true) || readyFlag.get()) {
            return;
        }
        this.startListener = startListener;
        this.initListener = initListener;
        configManager = new ConfigManager(application, updateKey);
        configManager.loadConfig(shippedConfig, new StartCallback(this, application, listener, application));
    }

    @Override
    public void transformRequest(Request2 request) {
        if (!readyFlag.get() || payloadManager == null) {
            return;
        }
        byte[] body = request.getBody();
        for (Map.Entry<String, String> header : payloadManager.getHeaders(body != null && body.length > 0).entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
    }

    public static AtomicBoolean getReadyFlag(AppCore core) {
        return core.readyFlag;
    }

    public static AtomicBoolean getBusyFlag(AppCore core) {
        return core.busyFlag;
    }

    public static ConfigManager getConfigManager(AppCore core) {
        return core.configManager;
    }

    public static PayloadManager getPayloadManager(AppCore core) {
        return core.payloadManager;
    }

    public static void setPayloadManager(AppCore core, PayloadManager payloadManager) {
        core.payloadManager = payloadManager;
    }

    public static ResumeTracker getResumeTracker(AppCore core) {
        return core.resumeTracker;
    }

    public static void setResumeTracker(AppCore core, ResumeTracker resumeTracker) {
        core.resumeTracker = resumeTracker;
    }

    public static StartListener getStartListener(AppCore core) {
        return core.startListener;
    }

    public static InitListener getInitListener(AppCore core) {
        return core.initListener;
    }
}
