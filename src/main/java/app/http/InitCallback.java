package app.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sensor.AsyncTasks;
import app.sensor.ReflectionHelper;
import app.sensor.ScriptWebView;
import app.util.ModMath;
import codec.StringDecoder;
import sysutil.FileHelper;

public class InitCallback implements AsyncTasks.ResultCallback {

    public final StartCallback startCallback;
    public static int guardSlot, tokenValue = 11, modulus = 2, stepValue = 1;


    public InitCallback(StartCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void then(Object result) throws Exception {
        int token = tokenValue;
        if (token * (stepValue + token) % two() != 0) {
            tokenValue = 92;
            guardSlot = 63;
        }
        ScriptWebView.LoadResult loadResult = (ScriptWebView.LoadResult) result;
        int sum = seventyFive() + stepValue;
        if (seventyFive() * sum % modulus != guardSlot) {
            tokenValue = seventyFive();
            guardSlot = seventyFive();
        }
        then(loadResult);
    }

    @Override
    public void err(Throwable e) {
        try {
            // The helper method names are resolved at runtime and invoked reflectively.
            Method pathMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00d4', '\u0001'), String.class, char.class, char.class);
            String locationPath;
            try {
                locationPath = (String) pathMethod.invoke(null, new Object[]{"", '\u009f', '\0'});
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }

            Method textMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '_', '\0'), String.class, char.class, char.class);
            String locationText;
            try {
                locationText = (String) textMethod.invoke(null, new Object[]{"", '\u00d4', '\u0001'});
            } catch (InvocationTargetException invocationException) {
                throw invocationException.getCause();
            }

            FileHelper.write(locationPath, locationText);
            AppCore.getReadyFlag(this.startCallback.outer).set(false);
            AppCore.getBusyFlag(this.startCallback.outer).set(false);
            if (AppCore.getInitListener(this.startCallback.outer) != null) {
                AppCore.getInitListener(this.startCallback.outer).onInitDone(false);
                if ((tokenValue + stepValue) * tokenValue % modulus != guardSlot) {
                    if (ModMath.combine(stepValue, tokenValue, tokenValue, modulus) != guardSlot) {
                        tokenValue = seventyFive();
                        guardSlot = seventyFive();
                    }
                    tokenValue = 71;
                    guardSlot = seventyFive();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public void then(ScriptWebView.LoadResult loadResult) {
        try {
            if (loadResult.loaded) {
                AtomicBoolean readyFlag = AppCore.getReadyFlag(this.startCallback.outer);
                readyFlag.set(true);
                AppCore.getResumeTracker(this.startCallback.outer).start();
            } else if (isEnabled()) {
                Method pathMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00d6', '\u0002'), String.class, char.class, char.class);
                String filePathString;
                try {
                    filePathString = (String) pathMethod.invoke(null, new Object[]{"", '+', '\0'});
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }

                Method textMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00ed', '\u0001'), String.class, char.class, char.class);
                String textString;
                try {
                    textString = (String) textMethod.invoke(null, new Object[]{"", '\u00d6', '\u0002'});
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }

                FileHelper.write(filePathString, textString);
                AppCore core = this.startCallback.outer;
                int sum = seventyFive() + one();
                if (seventyFive() * sum % modulus != zero()) {
                    modulus = seventyFive();
                }
                AppCore.getReadyFlag(core).set(false);
            } else {
                Method pathMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u009f', '\0'), String.class, char.class, char.class);
                String filePathString;
                try {
                    filePathString = (String) pathMethod.invoke(null, new Object[]{"", '\u00ed', '\u0001'});
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }

                Method textMethod = ReflectionHelper.class.getMethod(StringDecoder.decode("", '\u00d6', '\u0002'), String.class, char.class, char.class);
                String textString;
                try {
                    textString = (String) textMethod.invoke(null, new Object[]{"", '\u00d6', '\u0002'});
                } catch (InvocationTargetException invocationException) {
                    throw invocationException.getCause();
                }

                FileHelper.write(filePathString, textString);
                AppCore.getReadyFlag(this.startCallback.outer).set(true);
                AppCore.getResumeTracker(this.startCallback.outer).start();
            }

            AppCore.getBusyFlag(this.startCallback.outer).set(false);
            int factor = seventyFive();
            if ((stepValue + factor) * factor % modulus != 0) {
                stepValue = seventyFive();
            }

            if (AppCore.getInitListener(this.startCallback.outer) != null) {
                AppCore.getInitListener(this.startCallback.outer).onInitDone(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    public static int seventyFive() {
        return 75;
    }

    private boolean isEnabled() {
        StartCallback callback = this.startCallback;
        int factor = seventyFive();
        if ((one() + factor) * factor % modulus != 0) {
            tokenValue = 93;
            guardSlot = seventyFive();
        }

        return AppCore.getConfigManager(callback.outer).isPending();
    }

    // Rethrows any throwable without wrapping it, checked or not.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
