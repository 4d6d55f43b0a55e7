/*
 * Keeps a process-wide debug switch. While it is on, each transaction is appended as JSON to a
 * file logger built from ConnectionSdk's context. Switching it off deletes the log file from the
 * external cache directory.
 */
package debuglog;

import android.content.Context;

import app.log.FileLogger;
import app.log.TmoLog;
import app.net.request.ConnectionSdk;

import com.valsaro.pr.connectionsdk.debug.model.Transaction;

import androidx.lifecycle.ViewModel;

import java.io.File;

public class DebugLogger extends ViewModel {

  private static Boolean debugEnabled = false;
  private static FileLogger fileLogger;

  public static void addTransaction(Transaction transaction) {

    // Skips silently when debug is on but no logger exists, which happens if enabling ran before a
    // context was stored.
    if (DebugLogger.debugEnabled && DebugLogger.fileLogger != null) {
        fileLogger.appendString(transaction.toJsonString());
    }
  }

  public static void enableLogging() {

    Context context = ConnectionSdk.getContext();

    if (context != null) {

      DebugLogger.debugEnabled = true;

      // Created once; later re-enabling reuses the existing logger object.
      if (DebugLogger.fileLogger == null) {

        DebugLogger.fileLogger = FileLogger.getTmoFileLogger(context, "csdk_transactions.txt");
        DebugLogger.fileLogger.setAddPrefix(false);
      }
    } else {

      TmoLog.e("Context not set!");
    }
  }

  private static void deleteLogFile() {

    Context context = ConnectionSdk.getContext();

    if (context != null) {

      File file = new File(context.getExternalCacheDir(), "csdk_transactions.txt");

      if (file.exists()) {

        try {

          file.delete();
          TmoLog.d("Deleted file: csdk_transactions.txt");
        } catch (Exception e) {

          TmoLog.e("Failed to delete file: csdk_transactions.txt");
        }
      }
    } else {

      TmoLog.e("Context not set!");
    }
  }

  public static Boolean isDebugEnabled() {

    return debugEnabled;
  }

  /**
   * Only a switch from off to on opens the log; a call with enable false deletes the log file.
   */
  public static void setIsDebugEnabled(Boolean enable) {

    // Example: false to true opens logging, true to true does nothing, and any call with false
    // deletes the file. enable must not be null, since it is unboxed here.
    boolean turningDebugOn = (debugEnabled != enable && enable);
    DebugLogger.debugEnabled = enable;

    if (turningDebugOn) {

      enableLogging();
    } else if (!enable) {

      deleteLogFile();
    }
  }
}
