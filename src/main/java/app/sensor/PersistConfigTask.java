package app.sensor;

import com.talradex.domain.Config;
import com.talradex.io.ConfigInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.text.StringDecoder;
import sysutil.FileHelper;

public class PersistConfigTask implements Runnable {
    public final ConfigManager owner;
    public final Config config;
    public static int checkValue = 17;
    public static int checkOffset = 1;
    public static int checkModulus = 2;
    public static int checkRemainder = 0;


    public PersistConfigTask(ConfigManager owner, Config config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        try {
            try {
                ConfigInstance configData = new ConfigInstance(config);
                owner.getPersistence().persistData(owner.getPersistence().getConfigFD(), configData);
            } catch (Throwable e) {
                // Both arguments are resolved reflectively from the string table.
                Method firstMethod = StringTable.class.getMethod(StringDecoder.decode("", '\u00af', '\u0001'),
                        String.class, char.class, char.class);
                String first;
                try {
                    first = (String) firstMethod.invoke(null, "", 'B', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }

                Method secondMethod = StringTable.class.getMethod(StringDecoder.decode("", '\u00a2', '\u0004'),
                        String.class, char.class, char.class);
                String second;
                try {
                    second = (String) secondMethod.invoke(null, "", '\u00fb', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                FileHelper.writeFile(first, second);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
