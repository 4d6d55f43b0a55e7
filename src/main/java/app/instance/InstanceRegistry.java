package app.instance;

import android.content.ComponentCallbacks2;

import app.events.EventBus;
import app.log.TmoLog;
import app.text.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A registry of objects that are notified about memory constraints.
 *
 * <p>Forwards trim memory callbacks to the registered listeners.</p>
 */

public abstract class InstanceRegistry {


  /**
   * Iterating a synchronized map requires holding its lock, which notifyTrimListeners does.
   */
  private static final Map<String, TrimMemoryListener> INSTANCES =
      Collections.synchronizedMap(new HashMap<String, TrimMemoryListener>());

  public static final String ID_EVENT_BUS = "EventBus";

  private static void releaseAll() {
    TmoLog.i("Releasing all instances.");
  }

  private static void handleTrimMemory(int level) {
    switch (level) {
      // foreground
      case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
        releaseAll();
        break;
      default:
        TmoLog.d("Taking no action when trimming memory for level: " + level);
    }
  }

  private static void notifyTrimListeners(int level) {
    synchronized (INSTANCES) {
      // Loop through the instance registry to notify each of the listeners of the event.
      for (String key : INSTANCES.keySet()) {
        TrimMemoryListener trimMemoryListener = INSTANCES.get(key);

        if (trimMemoryListener != null) {
          // Called while the registry lock is held, so other threads calling put, get or remove
          // wait until every listener returns.
          trimMemoryListener.onTrimMemory(level);
        }
      }
    }
  }

  /**
   * Returns the Event Bus. Never null.
   *
   * @return EventBus The Event Bus.
   */
  public static EventBus eventBus() {
    TrimMemoryListener instance = INSTANCES.get(ID_EVENT_BUS);

    // Created on first use and stored like any other entry, so the bus also receives trim
    // callbacks.
    if (instance == null) {
      synchronized (INSTANCES) {
        instance = INSTANCES.get(ID_EVENT_BUS);
        if (instance == null) {
          instance = new EventBus();
          INSTANCES.put(ID_EVENT_BUS, instance);
        }
      }
    }

    // Throws ClassCastException if anything other than an EventBus is put under ID_EVENT_BUS.
    return (EventBus) instance;
  }

  /**
   * Returns the instance for the given key.
   *
   * @param key The key to lookup the instance for.
   * @return TrimMemoryListener The instance for the given key; {@code null} for invalid keys.
   */
  public static TrimMemoryListener get(String key) {
    // Returns null both for an invalid key and for a key with no entry.
    if (StringUtils.notNullOrEmpty(key)) {
      return INSTANCES.get(key);
    } else {
      TmoLog.w("Invalid key");
    }

    return null;
  }

  /**
   * @see {@link ComponentCallbacks2#onLowMemory()}.
   */
  public static void onLowMemory() {
    releaseAll();
  }

  /**
   * The system is asking us to trim some memory. Release what we can.
   */
  public static void onTrimMemory(int level) {
    TmoLog.d("The system is asking us to trim memory: " + level);

    // Listeners are notified before the registry's own handling runs.
    notifyTrimListeners(level);
    handleTrimMemory(level);
  }

  /**
   * Adds the {@link TrimMemoryListener} with given key.
   *
   * @param key The unique key to add the listener under.
   * @param trimMemoryListener The listener to listen for onTrimMemory().
   */
  public static void put(String key, TrimMemoryListener trimMemoryListener) {
    if (StringUtils.notNullOrEmpty(key)) {
      if (trimMemoryListener != null) {
        // Replaces any listener already stored under the same key.
        INSTANCES.put(key, trimMemoryListener);
      } else {
        TmoLog.w("Putting null into the Instance map is not supported!");
      }
    } else {
      TmoLog.w("Invalid key. Instance not saved.");
    }
  }

  /**
   * Removes the {@link TrimMemoryListener} with given key.
   *
   * @param key The unique key to lookup the listener.
   * @return The removed {@link TrimMemoryListener}; {@code null} for invalid keys.
   */
  public static TrimMemoryListener remove(String key) {
    TrimMemoryListener instance = null;

    if (StringUtils.notNullOrEmpty(key)) {
      TmoLog.d("Removing instance with key: " + key);
      instance = INSTANCES.remove(key);
    } else {
      TmoLog.w("Invalid key.");
    }

    return instance;
  }
}
