package app.res;

import android.content.Context;

/**
 * The push (FCM) part of the SDK: it keeps the application context and the environment the
 * agent was started with until release. The device's push token reaches RunTimeVariables from the
 * push service; without Firebase in the build there is none to fetch here.
 */
public final class FcmSdkHandler {

    private static FcmSdkHandler instance;
    private Context context;
    private String environment;

    private FcmSdkHandler() {
    }

    public static synchronized FcmSdkHandler getInstance() {
        if (instance == null) {
            instance = new FcmSdkHandler();
        }
        return instance;
    }

    public void init(Context context, String environment) {
        this.context = context.getApplicationContext();
        this.environment = environment;
    }

    public void release() {
        context = null;
        environment = null;
    }
}
