package app.log;

/**
 * Listener interface for the Android log messages.
 */
public interface LogListener {

  /**
   * Called on the logging thread, only for messages at or above the level, after formatting and
   * with any stack trace appended.
   */
  void newLog(String message);
}
