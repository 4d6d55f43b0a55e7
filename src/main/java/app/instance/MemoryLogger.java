/*
 * Logs heap sizes in megabytes at debug level through TmoLog, each line led by the caller's
 * message. The public log method reports the native heap read from Debug, and a sibling helper
 * formats the Java runtime heap the same way from Runtime's free, total and max memory.
 */
package app.instance;

import android.os.Debug;

import app.log.TmoLog;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

/**
 * Memory logger for logging memory in the app.
 */
@SuppressWarnings("WeakerAccess")
public final class MemoryLogger {

  /**
   * Bytes per megabyte (1024 × 1024), so 3145728 bytes divided by it gives 3.0.
   */
  private static final double MB = 1048576.0;


  private MemoryLogger() {}

  private static void logNativeHeap(@NonNull String msg) {
    Double nativeHeapFree = Double.valueOf(Debug.getNativeHeapFreeSize()) / MB;
    Double nativeHeapAllocated = Double.valueOf(Debug.getNativeHeapAllocatedSize()) / MB;
    Double nativeHeapAvailable = Double.valueOf(Debug.getNativeHeapSize()) / MB;
    DecimalFormat df = new DecimalFormat();
    // Equal minimum and maximum fraction digits fix the output at two decimals, so 3.0 prints as
    // 3.00 and 1.2345 as 1.23.
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);
    TmoLog.d(msg + ", Free: " + df.format(nativeHeapFree) + "MB, " +
        "Allocated: " + df.format(nativeHeapAllocated) + "MB, Avail: " +
        df.format(nativeHeapAvailable) + "MB");
  }

  private static void logRuntimeHeap(@NonNull String msg) {
    Double runtimeFree = Double.valueOf(Runtime.getRuntime().freeMemory()) / MB;
    Double runTimeAllocated = Double.valueOf(Runtime.getRuntime().totalMemory()) / MB;
    // maxMemory is the limit the runtime heap may grow to, reported as Avail; totalMemory is what
    // is currently reserved, reported as Allocated.
    Double runtimeAvailable = Double.valueOf(Runtime.getRuntime().maxMemory()) / MB;
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);
    TmoLog.d(msg + ", Free: " + df.format(runtimeFree) + "MB, " +
        "Allocated: " + df.format(runTimeAllocated) + "MB, Avail: " +
        df.format(runtimeAvailable) + "MB");
  }

  /**
   * Logs the native heap info along with a generic message.
   *
   * @param msg The message to log.
   */
  public static void log(@NonNull String msg) {
    // Only native heap figures are written here.
    logNativeHeap(msg);
  }
}
