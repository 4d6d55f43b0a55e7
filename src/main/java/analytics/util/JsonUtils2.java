/*
 * Gson-based helpers: one renders any object as indented JSON text, the other reads a raw resource
 * into a UTF-8 string.
 */
package analytics.util;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.log.TmoLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class JsonUtils2 {
    public static String convertJsonToString(Object object) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(object);
    }
    public static String loadJSONFromAsset(Resources resources, Integer fileId) throws IOException {
        InputStream is = resources.openRawResource(fileId);
        // The buffer is sized from available() and filled by a single read; a short read is only
        // logged, so the returned text may be cut off.
        int size = is.available();
        byte[] buffer = new byte[size];
        int bytesRead = is.read(buffer);
        if (bytesRead != size) {
            TmoLog.w("May not have read the entire file. Expected number of bytes: %d, Read: %d", size, bytesRead);
        }
        is.close();
        return new String(buffer, StandardCharsets.UTF_8);
    }
}
