package app.instance;

/**
 * An interface to receive notifications of ComponentCallbacks2 trim memory calls.
 */

public interface TrimMemoryListener {

  /**
   * @see {@link ComponentCallbacks2#onTrimMemory(int)}.
   */
  void onTrimMemory(int level);
}
