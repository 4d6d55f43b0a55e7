package app.collections;

import java.util.List;

/**
 * Only static helpers live here; the private constructor stops anyone creating an instance.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Checks to see if the requested *index* exists within the collection.
     * <p>
     * For example, the size of the collection was 5.
     * The index range is 0 <= idx < 5. The valid values are 0, 1, 2, 3, 4.
     *
     * @param idx        The index to check.
     * @param collection The collection to check.
     * @return TRUE if idx is within the range of the collection, otherwise, it's FALSE.
     */
    public static <T> boolean inRange(int idx, List<T> collection) {
        // A null or empty list has no valid index, so this returns false before the bounds are
        // checked.
        if (isNullOrEmpty(collection)) return false;
        if (idx < 0) return false;
        // The upper bound is exclusive. For a size of 5, index 4 passes and index 5 fails.
        if (idx < collection.size()) return true;

        return false;
    }

    /**
     * Checks to see if the collection is null or empty.
     *
     * @param collection The collection to check.
     * @return TRUE if the collection is null or empty, otherwise FALSE.
     */
    public static <T> boolean isNullOrEmpty(List<T> collection) {
        return (collection == null || collection.size() == 0);
    }
}
