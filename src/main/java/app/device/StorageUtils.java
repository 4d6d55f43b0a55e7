package app.device;

import android.os.Environment;

/**
 * External storage checks for files written to the external cache dir (PlantUmlLogger).
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** True when external storage is mounted read-write. */
    public static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
