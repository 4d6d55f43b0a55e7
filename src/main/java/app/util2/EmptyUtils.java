package app.util2;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpful static methods for determining if an object is not valid.
 */
public final class EmptyUtils {

    /**
     * The deeplink prefix we use to identify deeplinks.
     */
    private static final String DEEPLINK_PREFIX = "tmoapp://";

    /**
     * Determines if a string is null or empty.
     *
     * @param value the string value to test.
     * @return true if the value is null or empty.
     */
    public static boolean isEmpty(@Nullable String value) {
        // Whitespace-only strings are not empty here; only null and zero length are.
        return (value == null || value.isEmpty());
    }

    public static boolean isNumeric(@Nullable String value) {
        return StringUtils.isNumeric(value);
    }

    /**
     * Determines if a string is an app deeplink.
     *
     * @param deeplink the string to test.
     * @return true if the string is an app deeplink.
     */
    public static boolean isValidTmoDeeplink(@Nullable String deeplink) {
        // Leading and trailing whitespace is trimmed before the prefix check. The prefix match is
        // case-sensitive, so an upper-case scheme does not pass.
        return ((deeplink != null) &&
                (!deeplink.isEmpty()) &&
                (deeplink.trim().startsWith(DEEPLINK_PREFIX)));
    }

    /**
     * Determines if a String map is null or empty.
     *
     * @param map the map to test.
     * @return true if the map is null or empty.
     **/
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(@Nullable Map map) {
        // The List, Collection and Map overloads are picked at compile time from the declared type
        // of the argument.
        return (map == null || map.isEmpty());
    }

    /**
     * Determines if a List is null or empty.
     *
     * @param list the list to test.
     * @return true if the list is null or empty.
     **/
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(@Nullable List list) {
        return (list == null || list.isEmpty());
    }

    /**
     * Determines if a collection is null or empty.
     *
     * @param collection the collection to test.
     * @return true if the collection is null or empty.
     **/
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(@Nullable Collection collection) {
        return (collection == null || collection.isEmpty());
    }
}
