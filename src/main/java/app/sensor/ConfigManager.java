package app.sensor;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.storage.FilePersistence;

import com.talradex.domain.Config;
import com.talradex.domain.ConfigException;
import com.talradex.io.ConfigInstance;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.text.StringDecoder;
import sysutil.FileHelper;

import org.json.JSONException;

public class ConfigManager {

    public static int checkValue = 61;
    public static int checkModulus = 2;
    public static int checkRemainder = 0;
    public static int checkOffset = 1;

    private final FilePersistence persistence;
    private Handler handler = HandlerFactory.createHandler();
    private String updateKey;

    @Nullable
    private String kernelId = null;
    @Nullable
    private String kernel = null;
    private boolean pending = false;

    private Config config;

    public interface UpdateCallback {
        void onSuccess();

        void onFailure(String errorMessage) throws IllegalAccessException, NoSuchMethodException;
    }

    public ConfigManager(@NonNull Context context) {
        persistence = new FilePersistence(context);
        config = Config.getDefaultConfig();
    }

    public ConfigManager(@NonNull Context context, @Nullable String updateKey) {
        this(context);
        this.updateKey = updateKey;
    }

    public void loadConfig(final InputStream inputStream, @NonNull final UpdateCallback callback) {
        handler.post(new Runnable() {
            public static int checkValue = 98;
            public static int checkModulus = 2;
            public static int checkRemainder = 0;
            public static int checkOffset = 1;

            @Override
            public void run() {
                try {
                    try {
                        Object o = getPersistence()
                                .getDataFromPersistence(getPersistence()
                                        .getConfigFD());

                        if (o instanceof ConfigInstance) {
                            setConfig(((ConfigInstance) o).getConfig());
                            loadUpdateUrl();
                        } else {
                            loadFromJson(ByteUtils.readStream(inputStream));
                            pending = true;
                        }

                        callback.onSuccess();
                    } catch (JSONException e) {
                        callback.onFailure(e.toString());
                    } catch (ConfigException e) {
                        callback.onFailure(e.toString());
                    } catch (Exception e) {
                        // The message prefix is resolved reflectively from the string table.
                        Method method = StringTable.class.getMethod(StringDecoder.decode("", '\u00fb', '\0'),
                                String.class, char.class, char.class);
                        String prefix;
                        try {
                            prefix = (String) method.invoke(null, "", '\u00eb', '\u0005');
                        } catch (InvocationTargetException e1) {
                            throw e1.getCause();
                        }
                        callback.onFailure(prefix + e.toString());
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    public synchronized void applyConfig(@NonNull Config config) {
        setConfig(config);

        handler.post(new PersistConfigTask(this, config));
    }

    @VisibleForTesting
    public synchronized void setConfig(
            @NonNull Config config
    ) {
        this.kernelId = this.config.getKernelId();
        String kernel = this.config.getKernel();

        this.kernel = kernel;
        this.config = config;
    }

    @VisibleForTesting
    public FilePersistence getPersistence() {
        return persistence;
    }

    @VisibleForTesting
    public boolean persistConfig(Config config) {
        boolean persisted = false;
        if (config != null) {
            persisted = getPersistence().persistData(getPersistence().getConfigFD(), new ConfigInstance(config));
        }
        return persisted;
    }

    public void loadUpdateUrl() {
        try {
            synchronized (this) {
                if (updateKey == null) {
                    return;
                }
                Map<String, String> map = config.getUpdateURLMap();
                if (map == null) {
                    return;
                }
                String url = map.get(updateKey);
                if (url != null) {
                    config.setUpdateURL(url);
                    return;
                }

                // Both arguments are resolved reflectively from the string table.
                Method firstMethod = StringTable.class.getMethod(StringDecoder.decode("", '\u00eb', '\u0005'),
                        String.class, char.class, char.class, char.class);
                String first;
                try {
                    first = (String) firstMethod.invoke(null, "", '\u008d', '(', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                Method secondMethod = StringTable.class.getMethod(StringDecoder.decode("", 'B', '\u0003'),
                        String.class, char.class, char.class);
                String second;
                try {
                    second = (String) secondMethod.invoke(null, "", '\u00d5', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                FileHelper.writeFile(first, second);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean isPending() {
        return pending;
    }

    @VisibleForTesting
    public void clearPersisted() {
        getPersistence().deletePersistedConfig();
    }

    public synchronized void restoreKernel() {
        if (kernel == null) {
            return;
        }

        if (kernelId == null) {
            return;
        }
        config.setKernel(kernel);

        config.setKernelId(kernelId);

        this.kernelId = null;

        this.kernel = null;
    }

    @NonNull
    public synchronized Config getConfig2() {
        return config;
    }

    @NonNull
    public synchronized Config loadFromJson(@NonNull String json)
            throws JSONException, ConfigException {

        Config c = Config.parseConfig(json, getConfig2());
        applyConfig(c);
        loadUpdateUrl();
        return c;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
