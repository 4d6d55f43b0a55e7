/*
 * Manages a plain-text debug log kept in the app's private files directory. Entries are appended
 * one per line, and the whole file can be read back, deleted, or offered to the user through a
 * share chooser. Read and write are synchronized on the class, so concurrent appends and reads do
 * not interleave.
 */
package analytics.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import analytics.sdk.SdkResources;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DebugLogUtils {
    public static final String FILE_NAME = "tmoanalytics-log.txt";

    public static void launchSendDebugLogWithAttachment(@NonNull Context context) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(SdkResources.StringResources.app_name) + " Debug logs ");
            // The file is shared through FileProvider under the authority "<package>.provider",
            // which must match a provider declared by the app. When the file cannot be read, the
            // message carries a no-logs text and no attachment.
            File file = new File(context.getApplicationContext().getFilesDir() + File.separator + FILE_NAME);
            if (file.canRead()) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Attached is " + context.getString(SdkResources.StringResources.app_name) + " log file!");
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", file));
            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(SdkResources.StringResources.no_debug_logs));
            }
            // Lets the app picked in the chooser read the attached content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sendIntent, context.getString(SdkResources.StringResources.send_debug_logs)));
        } catch (Exception ex) {
            Log.d("DebugLogUtils", "launchSendDebugLogWithAttachment: " + ex.getMessage().toString());
        }
    }

    public static synchronized String readLog(Context context) {
        //Get the text file
        try (BufferedReader br = new BufferedReader(new FileReader(context.getFilesDir() + File.separator + FILE_NAME))) {
            String line;
            StringBuilder text = new StringBuilder("");
            // Each line gets a '\n' appended, so non-empty output always ends with a newline; a
            // missing file or read error returns "".
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            return text.toString();
        } catch (Exception e) {
            Log.d("DebugLogUtils", "readLog: " + e.getMessage().toString());
            return "";

        }
    }

    public static synchronized void writeToLogFile(String dataStr, Context context) {
        if (context != null) {
            File logFile = new File(context.getFilesDir() + File.separator + FILE_NAME);
            try {
                // Opens the file in append mode and adds a line separator after each entry; a null
                // context writes nothing.
                if (!logFile.exists())
                    logFile.createNewFile();
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true))) {
                    bufferedWriter.append(dataStr);
                    bufferedWriter.newLine();
                }
            } catch (IOException ex) {
                Log.d("DebugLogUtils", "writeToLogFile: " + ex.getMessage().toString());
            }
        }
    }

    public static boolean deleteLog(Context context) {
        try {
            // Clears the logcat buffer as well as deleting the file. Returns true when no file
            // exists, the delete result otherwise, and false if either step throws.
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});

            File file = new File(context.getFilesDir() + File.separator + FILE_NAME);
            if (file.isFile()) {
                return file.delete();
            }
        } catch (Exception e) {
            Log.d("DebugLogUtils", "deleteLog: " + e.getMessage().toString());
            return false;
        }
        return true;
    }
}
