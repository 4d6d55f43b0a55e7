/*
 * Holds process-wide page-tracking state shared by the page builders. It keeps the current page id
 * and view UUID and an ordered list of known page ids. It also maps page ids to their type, view
 * UUID, page UUID and fetch UUID, and stores view start times and transaction ids. Each map or
 * list is guarded by synchronizing on that collection itself, while the single-value fields are
 * read and written without locks. Start builders write a view UUID and start time here, and
 * PageViewBuilder reads them back once through getViewUUID and getTime.
 */
package app.tracking;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.UUID;

public class PageStateCache {
  private static volatile PageStateCache stateStore = null;
  private final ArrayMap<String, String> pageTypes = new ArrayMap<>(); // This will keep track of pageId & page type pairings
  private final ArrayList<String> pageIds = new ArrayList<String>(); // This will keep track of navigation events
  private String pageId = null;
  private final ArrayMap<String, UUID> fetchUUIDs = new ArrayMap<>(); // Maps pageId with fetch UUID
  private final ArrayMap<UUID, Long> timeTracker = new ArrayMap<>(); // This will keep track of event timers based on event UUID
  private final ArrayMap<String, UUID> viewUUIDsByPageId = new ArrayMap<>();
  private final ArrayMap<String, UUID> transactionIds = new ArrayMap<>();
  /**
   * A plain string, set and read without any lock.
   */
  private String loginTransactionUUID;
  private final ArrayMap<String, UUID> pageUUIDs = new ArrayMap<>();
  private UUID viewUUID = null;

  private PageStateCache() {}

  /**
   * Double-checked creation on the volatile field, so racing first callers share one instance.
   */
  public static PageStateCache getInstance() {
    if (stateStore == null) {
      synchronized (PageStateCache.class) {
        if (stateStore == null) {
          stateStore = new PageStateCache();
        }
        return stateStore;
      }
    }
    return stateStore;
  }

  /**
   * Leaves exactly one view UUID per page id, the newest replacing the older one.
   */
  public void putViewUUID(@NonNull UUID id, @NonNull String pID) {
    synchronized (this.viewUUIDsByPageId) {
      if (this.viewUUIDsByPageId.containsKey(pID)) {
        this.viewUUIDsByPageId.remove(pID);
      }
      this.viewUUIDsByPageId.put(pID, id);
    }
  }

  public void clearFetchUUID(String pageId) {
    synchronized (this.fetchUUIDs) {
      if (this.fetchUUIDs.containsKey(pageId)) {
        this.fetchUUIDs.remove(pageId);
      }
    }
  }

  public void clearPageUUID(String pageId) {
    synchronized (this.pageUUIDs) {
      if (this.pageUUIDs.containsKey(pageId)) {
        this.pageUUIDs.remove(pageId);
      }
    }
  }

  public void clearTransactionIds() {
    ArrayMap<String, UUID> arrayMap = this.transactionIds;
    if (arrayMap != null) {
      arrayMap.clear();
    }
  }

  public UUID getFetchUUID(@NonNull String pageId) {
    synchronized (this.fetchUUIDs) {
      if (this.fetchUUIDs.get(pageId) != null) {
        return this.fetchUUIDs.get(pageId);
      }
      return null;
    }
  }

  public String getLoginTransactionUUID() {
    return this.loginTransactionUUID;
  }

  public String getPageId() {
    return this.pageId;
  }

  /**
   * Returns the argument itself when it is in the known list, else null; it is a membership test,
   * not a lookup.
   */
  public String getPageId(@NonNull String pageId) {
    synchronized (this.pageIds) {
      if (this.pageIds.contains(pageId)) {
        return pageId;
      }
      return null;
    }
  }

  public String getPageType(@NonNull String pageId) {
    synchronized (this.pageTypes) {
      if (this.pageTypes.get(pageId) != null) {
        return this.pageTypes.get(pageId);
      }
      return null;
    }
  }

  public UUID getPageUUID(@NonNull String pageId) {
    synchronized (this.pageUUIDs) {
      if (this.pageUUIDs.get(pageId) != null) {
        return this.pageUUIDs.get(pageId);
      }
      return null;
    }
  }

  /**
   * One-shot read: the start time is removed once returned, so a second call for the same UUID
   * gives null, which PageViewBuilder turns into a duration of 0.
   */
  public Long getTime(@NonNull UUID mKey) {
    synchronized (this.timeTracker) {
      Long time = this.timeTracker.get(mKey);
      if (time != null) {
        this.timeTracker.remove(mKey);
      }
      return time;
    }
  }

  /**
   * Accepts a null key, which ArrayMap supports, and returns null when nothing is stored.
   */
  public UUID getTransactionId(@Nullable String transactionId) {
    synchronized (this.transactionIds) {
      if (this.transactionIds.get(transactionId) != null) {
        return this.transactionIds.get(transactionId);
      }
      return null;
    }
  }

  public UUID getViewUUID() {
    return this.viewUUID;
  }

  public UUID getViewUUID(@NonNull String pageId) {
    synchronized (this.viewUUIDsByPageId) {
      if (this.viewUUIDsByPageId.get(pageId) != null) {
        return this.viewUUIDsByPageId.get(pageId);
      }
      return null;
    }
  }

  /**
   * Replaces the current view UUID and returns it, so a caller gets its own UUID even when
   * another thread replaces it right after.
   */
  public UUID newViewUUID() {
    UUID uuid = UUID.randomUUID();
    this.viewUUID = uuid;
    return uuid;
  }

  public void setFetchUUID(@NonNull String pageId, @NonNull UUID fetchUUID) {
    synchronized (this.fetchUUIDs) {
      if (this.fetchUUIDs.containsKey(pageId)) {
        this.fetchUUIDs.remove(pageId);
      }
      this.fetchUUIDs.put(pageId, fetchUUID);
    }
  }

  public void setLoginTransactionUUID(@NonNull String loginTransactionUUID) {
    this.loginTransactionUUID = loginTransactionUUID;
  }

  /**
   * Sets the current page id without adding it to the known list; setPageIdFromExist does that.
   */
  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  /**
   * Keeps each id once, ordered by most recent call: with [a, b], calling with a gives [b, a].
   */
  public void setPageIdFromExist(@NonNull String pageId) {
    synchronized (this.pageIds) {
      if (this.pageIds.contains(pageId)) {
        this.pageIds.remove(pageId);
      }
      this.pageIds.add(pageId);
    }
  }

  public void setPageType(@NonNull String pageId, @NonNull String pageType) {
    synchronized (this.pageTypes) {
      if (this.pageTypes.containsKey(pageId)) {
        this.pageTypes.remove(pageId);
      }
      this.pageTypes.put(pageId, pageType);
    }
  }

  /**
   * Unlike the other setters, the first value stored for a page id stays; later calls are ignored
   * until clearPageUUID removes it.
   */
  public void setPageUUID(@NonNull String pageId, @NonNull UUID pageUUID) {
    synchronized (this.pageUUIDs) {
      if (this.pageUUIDs.get(pageId) != null) {
        return;
      }
      this.pageUUIDs.put(pageId, pageUUID);
    }
  }

  /**
   * Stores the current time in milliseconds as the start for this UUID, replacing any earlier
   * start for it.
   */
  public void setTimeTracker(@NonNull UUID uuid) {
    synchronized (this.timeTracker) {
      this.timeTracker.put(uuid, System.currentTimeMillis());
    }
  }

  public void setTransactionId(@NonNull String transactionId, @NonNull UUID transID) {
    synchronized (this.transactionIds) {
      if (this.transactionIds.containsKey(transactionId)) {
        this.transactionIds.remove(transactionId);
      }
      this.transactionIds.put(transactionId, transID);
    }
  }
}
