package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the device-signal SDK's config as a serialized object in the app's files.
 */
public class FilePersistence {

    private final File configFile;

    public FilePersistence(Context context) {
        configFile = new File(context.getFilesDir(), "sdk_config.ser");
    }

    public File getConfigFD() {
        return configFile;
    }

    /** The object held in the file, or null when there is none or it cannot be read. */
    public Object getDataFromPersistence(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public boolean persistData(File file, Object data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void deletePersistedConfig() {
        configFile.delete();
    }
}
