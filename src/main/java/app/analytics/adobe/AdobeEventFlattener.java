/*
 * Flattens an analytics event, given either as an object or as a JSON string, into a map from
 * path-like keys to string values for sending to Adobe. Both entry points turn their input into a
 * Gson tree, may add a tmoid field, and hand the root to flattenJsonObject or flattenJsonArray
 * under the prefix adobe_app_event. Those two methods call each other until they reach primitives.
 * For example {"a":{"b":1},"c":[true,"x"]} yields adobe_app_event.a.b=1, adobe_app_event.c[0]=true
 * and adobe_app_event.c[1]=x. printAdobeEvent logs such a map.
 */
package app.analytics.adobe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.typeadapters.UtcDateTypeAdapter;

import app.analytics2.AnalyticsManager;
import app.log.TmoLog;
import app.tracing.event.DataEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdobeEventFlattener {
    /**
     * Shared by both entry points; Date values in a serialised event go through the registered
     * UtcDateTypeAdapter.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtcDateTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    public static final String PRODUCTION_APP_ID = "<production-app-id>";
    public static final String STAGING_APP_ID = "<staging-app-id>";
    public static final String DEVELOPMENT_APP_ID = "<development-app-id>";

    public static final int OPT_IN = 0;
    public static final int OPT_OUT = 1;

    public static final int ERROR = 0;
    public static final int WARNING = 1;
    public static final int DEBUG = 2;
    public static final int UNKNOWN = 2;
    public static final int VERBOSE = 3;


    /**
     * Source-retention marker with no members; the compiler discards it, so it has no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigMarker{};

    /**
     * Marks the log level values ERROR, WARNING, DEBUG and VERBOSE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker{};


    //recurse
    private static void flattenJsonArray(String root, JsonArray arrayValue, Map<String, String> simpleValues) {
        // count is the index written into keys. It advances only for array, object and primitive
        // elements, so JsonNull elements add no entry and take no index: [1,null,2] under root r
        // gives r[0]=1 and r[1]=2.
        int count = 0;
        for (JsonElement valueElement: arrayValue) {
            if (valueElement.isJsonArray()) {
                // A nested array adds another index to the key, so [[5]] under r gives r[0][0]=5.
                flattenJsonArray(String.format("%s[%d]", root, count++),valueElement.getAsJsonArray(), simpleValues);
            } else if (valueElement.isJsonObject()) {
                flattenJsonObject(String.format("%s[%d]", root, count++), valueElement.getAsJsonObject(), simpleValues);
            } else if (valueElement.isJsonPrimitive()){
                // getAsString renders numbers and booleans as text, so 1 becomes "1" and true
                // becomes "true".
                String value = valueElement.getAsString();
                simpleValues.put(String.format("%s[%d]", root, count++), value);
            }
        }
    }

    /**
     * flattenJsonObject
     * This routine should recursively descend object until "fundamental data" (simple value) is reached
     *  i.e. Boolean, Date, String, Number, etc.  Then that element should be named appropriately and added
     *  to simpleAttributeValues.
     *
     * @param root  The current root element.
     * @param rootOfEventElement The element being processed.
     * @param simpleValues  A "simple list" (hash) that contains all the data to send to Adobe
     */
    private static void flattenJsonObject(String root, JsonObject rootOfEventElement, Map<String, String> simpleValues) {
        // Each child extends the path with a dot and its key; JsonNull children match none of the
        // branches and produce no entry.
        for(String childKey: rootOfEventElement.keySet()){
            JsonElement childValue = rootOfEventElement.get(childKey);

            if (childValue.isJsonArray()) {
                flattenJsonArray(String.format("%s.%s", root, childKey), childValue.getAsJsonArray(), simpleValues);
            } else if (childValue.isJsonObject()) {
                flattenJsonObject(String.format("%s.%s", root, childKey), childValue.getAsJsonObject(), simpleValues);
            } else if (childValue.isJsonPrimitive()){
                String value = childValue.getAsString();

                // The test is a substring match, so keys such as source_page_name are dropped too;
                // only primitives are filtered, and objects or arrays under such a key are still
                // descended.
                if (!childKey.contains("page_name")) { // Don't send "page_name" values.
                    // A later put with the same key overwrites the earlier value.
                    simpleValues.put(String.format("%s.%s", root, childKey), value);
                }
            }
        }
    }

    /**
     * Serialises the event with the shared Gson and flattens the tree. A null event, or one that
     * serialises to a primitive, yields an empty map rather than null.
     */
    public static Map<String, String> flattenEventToAdobeFormat(DataEvent root) {
        Map<String, String> simpleAttributeValues = new HashMap<>();

        if (root != null) {
            // toJsonTree builds a new tree, so adding the tmoid below does not alter the event
            // object.
            JsonElement rootElement = gson.toJsonTree(root);
            boolean isObject = rootElement instanceof JsonObject;
            boolean isArray = rootElement instanceof JsonArray;

            if (rootElement != null && isObject || isArray) {
                // The tmoid is added only when both a tmoid and an access token exist and the root
                // is an object. Its key holds a dot, so it flattens to
                // adobe_app_event.event_device_data.tmoid, the same key a nested event_device_data
                // object with a tmoid field would give.
                if (AnalyticsManager.getTmoidString() != null && AnalyticsManager.getAccessToken() != null && isObject) {
                    JsonObject jsonObject = rootElement.getAsJsonObject();
                    jsonObject.add("event_device_data.tmoid", new JsonPrimitive(AnalyticsManager.getTmoidString()));
                }

                if (rootElement.isJsonObject()) {
                    flattenJsonObject("adobe_app_event", rootElement.getAsJsonObject(), simpleAttributeValues);
                } else if (rootElement.isJsonArray()) {
                    flattenJsonArray("adobe_app_event", rootElement.getAsJsonArray(), simpleAttributeValues);
                }
            }
        }

        return simpleAttributeValues;
    }

    /**
     * Same flow as flattenEventToAdobeFormat, but for JSON text; a JsonSyntaxException from Gson
     * on malformed text is not caught here.
     */
    public static Map<String, String> flattenJsonStringEventToAdobeFormat(String jsonEventString) {
        Map<String, String> simpleAttributeValues = new HashMap<>();

        if (jsonEventString != null) {
            JsonElement rootElement = gson.fromJson(jsonEventString, JsonElement.class);
            boolean isObject = rootElement instanceof JsonObject;
            boolean isArray = rootElement instanceof JsonArray;

            if (rootElement != null && isObject || isArray) {
                if (AnalyticsManager.getTmoidString() != null && AnalyticsManager.getAccessToken() != null && isObject) {
                    JsonObject jsonObject = rootElement.getAsJsonObject();
                    jsonObject.add("event_device_data.tmoid", new JsonPrimitive(AnalyticsManager.getTmoidString()));
                }

                if (rootElement.isJsonObject()) {
                    flattenJsonObject("adobe_app_event", rootElement.getAsJsonObject(), simpleAttributeValues);
                } else if (rootElement.isJsonArray()) {
                    flattenJsonArray("adobe_app_event", rootElement.getAsJsonArray(), simpleAttributeValues);
                }
            }
        }

        return simpleAttributeValues;
    }

    /**
     * Logs a header line, one line per entry and a closing line; a null map logs nothing.
     */
    public static void printAdobeEvent(String key, Map<String, String> adobeEvent) {
        if (adobeEvent != null) {

            TmoLog.d(String.format("AdobeLog: Sending event: %s to Adobe. {", key));

            for (String attribute : adobeEvent.keySet()) {
                String value = adobeEvent.get(attribute);
                // Keep the access token out of the log.
                if (attribute != null && attribute.endsWith("accessToken")) {
                    value = "****";
                }
                TmoLog.d(String.format("AdobeLog: %s - %s", attribute, value));
            }

            TmoLog.d("\nAdobeLog: }");
        }
    }

}
