package app.log;

import android.util.Log;

import app.events.Event;
import app.events.EventData;
import app.instance.InstanceRegistry;
import app.text.StringUtils;
import app.util2.NullUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Basic logging class that ties into Android's logging system. Logs a warning if logging to a
 * file is enabled and the {@link FileHandler} cannot be configured.
 */
public final class TmoLog {

  /**
   * Keyed by timer id. startTime replaces any entry with the same id, and endTime removes it.
   */
  private static final ConcurrentHashMap<String, TimerEntry> timers = new ConcurrentHashMap<>();
  private static final Logger logger = Logger.getLogger(TmoLog.class.getName());
  private static final int PREFACE_LENGTH = 60;
  private static final String LOG_TAG = "TMO";
  /**
   * Null until the first caller lookup. After that, this frame index is reused for later calls
   * whose stack still has the caller at that index; otherwise the stack is searched again.
   */
  private static volatile Integer callerDepth = null;
  private static boolean fileLogging = false;
  private static int level = Log.VERBOSE;
  private static LogListener listener;
  /**
   * 4000 - 60 = 3940 characters per chunk, leaving 60 characters for the caller prefix within the
   * 4000 limit.
   */
  private static final int MAX_LOG_LENGTH = 4000 - PREFACE_LENGTH;

  public static final String TMO_LOG_EVENT = "TmoLog.log.event";
  public static final String TMO_LOG_EVENT_MSG = "TmoLog.log.event.msg";
  public static final String TMO_WTF_LOG_EVENT = "TmoLog.wtf.log";
  public static final String TMO_WTF_LOG_EVENT_MSG = "TmoLog.wtf.log.msg";

  private TmoLog() {
    // NOT USED. Don't instantiate this class.
  }

  public static void setLevel(int level) {
    TmoLog.level = level;
  }

  /**
   * Finds the first frame outside TmoLog and caches its index in callerDepth.
   */
  private static StackTraceElement callerStackTraceElement() {
    Integer cachedDepth = callerDepth;
    if (cachedDepth != null) {
      StackTraceElement[] cached = Thread.currentThread().getStackTrace();
      int index = cachedDepth;
      if (index > 0 && index < cached.length
          && cached[index - 1].getClassName().startsWith(TmoLog.class.getName())
          && !cached[index].getClassName().startsWith(TmoLog.class.getName())) {
        return cached[index];
      }
    }

    int depth = 0;

    // Here we do an inefficient linear search for the caller.
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    boolean discoveredTMOLogCalls = false;

    for (StackTraceElement e : stack) {
      String className = e.getClassName();
      // startsWith also matches nested classes such as TmoLog$LogFormatter.
      boolean isTMOLogCall = className.startsWith(TmoLog.class.getName());

      // Frames above the first TmoLog frame belong to getStackTrace itself and the VM, so they are
      // skipped.
      if (!discoveredTMOLogCalls && !isTMOLogCall) {
        // Initial state, skip through the stack trace until the first call is detected.
        discoveredTMOLogCalls = false;
      } else {
        // The state has now progressed to the point that at least one call has been found.
        discoveredTMOLogCalls = true;
      }

      // The first non-TmoLog frame after the TmoLog frames is the code that called the logger.
      if (discoveredTMOLogCalls && !isTMOLogCall) {
        // The state has progressed to the point that we found where the original call was made.
        callerDepth = depth;
        return e;
      }

      // Counted for every frame, so depth ends up equal to the index of the returned frame.
      depth = depth + 1;
    }

    // return the constructed StackTraceElement just in case caller querying fails
    return new StackTraceElement(TmoLog.class.getName(), "getCallingStackTraceElement", null, -1);
  }

  /**
   * <b>DEBUG USE ONLY</b>
   *
   * @param id id for the log timer
   */
  public static void startTime(String id) {
    // A null id is ignored. Reusing an id restarts that timer and resets its count to zero.
    if (id != null) {
      TimerEntry entry = new TimerEntry();
      entry.count = 0;
      entry.startTime = System.currentTimeMillis();
      entry.totalTime = 0;

      timers.put(id, entry);
    }
  }

  /**
   * <b>DEBUG USE ONLY</b>
   *
   * @param id id for the log timer
   */
  public static void averageTime(String id) {
    if (id != null) {
      TimerEntry entry = timers.get(id);

      if (entry != null) {
        // The delta is measured from the original start, not the previous call. Calls at 100ms and
        // 300ms give a total of 400 and a count of 2, which logs 200ms using integer division.
        long delta = System.currentTimeMillis() - entry.startTime;
        entry.totalTime += delta;
        entry.count++;

        log(Log.DEBUG,
            String.format(Locale.getDefault(), "%s -> %d - %dms", id, entry.count,
                (entry.totalTime / entry.count)), true, null);
      }
    }
  }

  /**
   * <b>DEBUG USE ONLY</b>
   *
   * @param id id for the log timer
   */
  public static void intermediateTime(@Nullable String id) {
    if (id != null) {
      TimerEntry entry = timers.get(id);

      if (entry != null) {
        long delta = System.currentTimeMillis() - entry.startTime;
        log(Log.DEBUG, String.format(Locale.getDefault(), "%s -> %dms", id, delta), true, null);
      }
    }
  }

  /**
   * <b>DEBUG USE ONLY</b>
   *
   * @param id    id for the log timer
   * @param label label logged after the timer id
   */
  public static void intermediateTime(String id, String label) {
    if (id != null && label != null) {
      TimerEntry entry = timers.get(id);

      if (entry != null) {
        long delta = System.currentTimeMillis() - entry.startTime;
        // %S prints the label in upper case.
        log(Log.DEBUG,
            String.format(Locale.getDefault(), "%s-%S -> %dms", id, label, delta), true, null);
      }
    }
  }

  /**
   * <b>DEBUG USE ONLY</b>
   *
   * @param id id for the log timer
   */
  public static void endTime(String id) {
    if (id != null) {
      TimerEntry entry = timers.get(id);

      if (entry != null) {
        long delta = System.currentTimeMillis() - entry.startTime;
        log(Log.DEBUG, String.format(Locale.getDefault(), "%s -> %dms", id, delta), true, null);

        // Later calls with this id do nothing until startTime is called again.
        timers.remove(id);
      }
    }
  }

  public static void enableFileLogging(String filePattern, int fileSizeInBytes, int maxFiles) {
    // Set before the handler is created, so it stays true even if creation fails.
    fileLogging = true;

    FileHandler fileHandler;
    try {
      // Create an appending file handler
      boolean append = true;
      // Appends to existing files and rotates across maxFiles files of up to fileSizeInBytes each.
      fileHandler = new FileHandler(filePattern, fileSizeInBytes, maxFiles, append);
      fileHandler.setFormatter(new LogFormatter());
      logger.addHandler(fileHandler);
      // Records go only to the file handler, not also to parent handlers.
      logger.setUseParentHandlers(false);
      // Records are logged at Level.ALL, so they pass only with this setting. If the FileHandler
      // throws, this is skipped and the inherited level filters those records out.
      logger.setLevel(Level.ALL);
    } catch (IOException exception) {
      logger.warning("Failed to initialize logger handler.");
    }
  }

  /**
   * Private helper method for all of the debugging messages.
   *
   * @param level     A constant from {@link Log}.
   * @param msg       The message to be logged.
   * @param showTrace Whether the caller prefix is used as the log tag.
   * @param t         Optional throwable whose stack trace is appended to the message.
   * @param args      Optional args for formatting.
   */
  private static void log(int level, String msg, boolean showTrace, Throwable t,
      Object... args) {
    // Do nothing if the specified logging level is lower the the current level.
    if (level < TmoLog.level) {
      // Android priorities rise from VERBOSE to ASSERT, so anything below the configured level is
      // dropped before any formatting work.
      return;
    }

    // Formatting runs only when args are given, so a message containing a literal % with no args
    // is logged unchanged.
    if (args != null && args.length > 0) {
      msg = String.format(msg, args);
    }

    // Build the caller prefix for the log message.
    String traceMsg = buildPrefix();

    // Add stack trace info to the log message if it exists.
    if (t != null) {
      // Appended before splitting, so a long trace spans several chunks.
      msg = msg + "\n" + stackTraceToString(t);
    }

    if (listener != null) {
      // The listener receives the whole message once, unsplit and without the prefix.
      listener.newLog(msg);
    }

    // Split the message into parts that fit into Android's log.
    for (String logPart : StringUtils.splitEqually(msg, MAX_LOG_LENGTH)) {
      if (showTrace) {
        // The caller prefix becomes the log tag.
        Log.println(level, traceMsg, logPart);
      } else {
        Log.println(level, LOG_TAG, logPart);
      }

      if (fileLogging) {
        logger.log(Level.ALL, traceMsg + logPart);
      }
    }
  }

  private static String buildPrefix() {
    String prefix = "";

    try {
      StackTraceElement caller = callerStackTraceElement();
      String className = caller.getClassName();
      // Strips the package but keeps any $ of a nested class name.
      int dotPos = className.lastIndexOf('.');

      if (dotPos != -1) {
        className = className.substring(dotPos + 1);
      }

      // For example "TMO:MainActivity.onCreate:42:main ".
      prefix = String.format(Locale.US, "%s:%s.%s:%d:%s ",
          LOG_TAG,
          className,
          caller.getMethodName(),
          caller.getLineNumber(),
          Thread.currentThread().getName());
    } catch (Exception e) {
      // If building a calling StackTraceElement fails just don't have it show up.
    }

    return prefix;
  }

  /**
   * Private helper method for exception stacktrace message.
   *
   * @param tr The Throwable that we want to send to the log.
   * @return Returns the string representation for given Throwable.
   */
  private static String stackTraceToString(Throwable tr) {
    StringWriter sw = new StringWriter(256);
    PrintWriter pw = new PrintWriter(sw, false);
    tr.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public static void d(@NonNull String msg, Object... args) {
    d(msg, null, args);
  }

  public static void d(String msg, Throwable t, Object... args) {
    log(Log.DEBUG, msg, true, t, args);
  }

  public static void d(Throwable t) {
    // With an empty message the output is a newline followed by the trace.
    log(Log.DEBUG, "", true, t);
  }

  public static void e(@NonNull String msg, Object... args) {
    e(msg, null, args);
  }

  public static void e(String msg, Throwable t, Object... args) {
    log(Log.ERROR, msg, true, t, args);
  }

  public static void e(Throwable t) {
    log(Log.ERROR, "", true, t);
  }

  public static void i(@NonNull String msg, Object... args) {
    i(msg, null, args);
  }

  public static void i(String msg, Throwable t, Object... args) {
    log(Log.INFO, msg, true, t, args);
  }

  public static void i(Throwable t) {
    log(Log.INFO, "", true, t);
  }

  public static void v(@NonNull String msg, Object... args) {
    v(msg, null, args);
  }

  public static void v(String msg, Throwable t, Object... args) {
    log(Log.VERBOSE, msg, true, t, args);
  }

  public static void v(Throwable t) {
    log(Log.VERBOSE, "", true, t);
  }

  public static void w(@NonNull String msg, Object... args) {
    w(msg, null, args);
  }

  public static void w(String msg, Throwable t, Object... args) {
    log(Log.WARN, msg, true, t, args);
  }

  public static void w(Throwable t) {
    log(Log.WARN, "", true, t);
  }

  /**
   * Only broadcasts an event; nothing is written to the Android log or the file here.
   */
  public static void wtf(String msg, LogEventData eventData) {
    if (StringUtils.notNullOrEmpty(msg) && NullUtils.notNull(eventData)) {
      eventData.put(TMO_WTF_LOG_EVENT_MSG, msg);
      Event event = new Event(TMO_WTF_LOG_EVENT, eventData);
      InstanceRegistry.eventBus().broadcast(event);
    } else {
      // The fallback message is non-empty, so the recursion stops after one step.
      wtf("Some moron is logging empty messages or messages with null data.");
    }
  }

  public static void wtf(String msg) {
    if (StringUtils.notNullOrEmpty(msg)) {
      LogEventData eventData = new LogEventData();
      eventData.put(TMO_WTF_LOG_EVENT_MSG, msg);
      Event event = new Event(TMO_WTF_LOG_EVENT, eventData);
      InstanceRegistry.eventBus().broadcast(event);
    } else {
      wtf("Some moron is logging empty messages.");
    }
  }

  /**
   * Logs the message at the debug level with the plain "TMO" tag instead of the caller preface.
   *
   * @param msg The message to be logged.
   */
  public static void dnp(@NonNull String msg) {
    log(Log.DEBUG, msg, false, null);
  }

  /**
   * Replaces the current listener with the one passed in.
   *
   * @param newListener The new log listener to use.
   */
  public static void setTmoLogListener(LogListener newListener) {
    listener = newListener;
  }

  /**
   * Removes the current listener.
   */
  public static void clearTmoLogListener() {
    listener = null;
  }

  /**
   * Formats file log records with a timestamp followed by the message.
   */
  public static class LogFormatter extends Formatter {
    // Timestamp format for each log entry.
    private final SimpleDateFormat dateFormat;

    private LogFormatter() {
      super();

      // Each formatter owns its own date format instance.
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    }

    @Override
    public String format(LogRecord logRecord) {
      return dateFormat.format(new Date(logRecord.getMillis())) + " " + logRecord.getMessage() +
          "\n";
    }
  }

  /**
   * Timing data for a log timer.
   */
  public static class TimerEntry {

    public long count;
    public long startTime;
    public long totalTime;

    /**
     * Only TmoLog creates entries.
     */
    private TimerEntry() {
    }
  }

  /**
   * Event data carried by log events.
   */
  public static final class LogEventData implements EventData {
    /**
     * Public and mutable, so writing to it directly bypasses the key and value checks in put.
     */
    public final Map<String, Object> eventData;

    public LogEventData() {
      eventData = new HashMap<>();
    }

    public void put(String key, Object value) {
      // Null or empty keys and null values are silently dropped.
      if (StringUtils.notNullOrEmpty(key) && NullUtils.notNull(value)) {
        this.eventData.put(key, value);
      }
    }

    @Override
    public String toString() {
      return "TmoLogEventData{" +
          "eventData=" + eventData +
          '}';
    }
  }
}
