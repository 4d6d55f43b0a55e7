/*
 * Represents one API call inside a REM transaction as a ready-built org.json object. Builder's
 * seven-argument constructor validates route, provider and both times, formats the
 * epoch-millisecond times as UTC text, and stores the rest. build() passes the Builder to the
 * private constructor, which copies those values into remObject through Builder's static
 * accessors. Error code and response body are added only when non-null. RemTransaction later
 * places remObject straight into its sessionActions array, and getRemStringObject returns an
 * indented text form.
 */
package app.rem.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionAction2 {

    /**
     * Filled once in the constructor. getRemJSONObject hands out this same object, so changes made
     * through it appear in any later serialization.
     */
    public JSONObject remObject;


    /**
     * Private, so instances come only from Builder.build(). A JSONException while filling is
     * logged and rethrown as a system ASDKException.
     */
    private SessionAction2(final SessionAction2.Builder builder) throws ASDKException {
        this.remObject = new JSONObject();
        try {
            remObject.put("apiRoute", Builder.getApiRoute(builder));
            remObject.put("apiProvider", Builder.getApiProvider(builder));
            remObject.put("apiStartTime", Builder.getApiStartTime(builder));
            remObject.put("apiEndTime", Builder.getApiEndTime(builder));
            // Always written, 0 included, because the status is a primitive int.
            remObject.put("apiHttpStatus", Builder.getApiHttpStatus(builder));

            // A null error code or body is left out instead of written. A non-null body goes in as
            // given, so a String stays a string and a JSONObject nests as an object.
            if (Builder.getApiErrorCode(builder) != null) {
                remObject.put("apiErrorCode", Builder.getApiErrorCode(builder));
            }
            if (Builder.getApiResponseBody(builder) != null) {
                remObject.put("apiResponseBody", Builder.getApiResponseBody(builder));
            }
            // Pretty-printing reparses the whole object just for this verbose log line.
            timber.log.Timber.v("Created new SessionAction: " + prettyPrint(remObject.toString()));
        } catch (JSONException e) {
            timber.log.Timber.v("Failed to create new SessionAction");
            throw ExceptionHandler.getInstance().getSystemException(e, "Failed to create new SessionAction");
        }
    }

    /**
     * Parses the JSON text with Gson and re-serializes it indented. The input must be a JSON
     * object, because getAsJsonObject fails on arrays or primitives.
     */
    private String prettyPrint(String obj) {
        JsonElement jsonElement = new JsonParser().parse(obj);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(jsonObject);
    }

    public JSONObject getRemJSONObject() {
        return remObject;
    }

    /**
     * Pretty-prints twice, once for the log and once for the return value, so the result is a
     * fresh string each call.
     */
    public String getRemStringObject() {
        timber.log.Timber.v(new StringBuilder().append("Returned remObject: ").append(prettyPrint(remObject.toString())).toString());
        return prettyPrint(remObject.toString());
    }


    /**
     * Holds the raw values for one action. Only the seven-argument constructor validates and fills
     * them, so building from the no-argument constructor leaves route, provider and times null and
     * out of the JSON.
     */
    public static final class Builder {

        /**
         * Millisecond precision with a literal Z; formatTime sets the zone to UTC to match that
         * suffix.
         */
        public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        public String apiName;
        public String apiTag;
        public String apiRoute;
        public String apiProvider;
        public String apiStartTime;
        public String apiEndTime;
        public int apiHttpStatus;
        public String apiErrorCode;
        public String apiLabel;
        public Object apiResponseBody;
        /**
         * Filled by setActionItem; each map holds a single key/value pair.
         */
        public List<HashMap<String, String>> actionItems = new ArrayList<>();

        public Builder() {
        }

        public Builder(final String apiRoute,
                       final String apiProvider,
                       final long startTime,
                       final long endTime,
                       final int httpStatus,
                       final String errorCode,
                       final Object responseBody
        ) throws ASDKException {

            // Checks run in order and stop at the first failure, so a call missing both route and
            // provider reports only apiRoute. An empty string counts as missing, the same as null.
            if (apiRoute == null || apiRoute.isEmpty()) {
                timber.log.Timber.e("SessionAction.Builder failed to start missing apiRoute");
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"apiRoute\"");

            } else if (apiProvider == null || apiProvider.isEmpty()) {
                timber.log.Timber.e("SessionAction.Builder failed to start missing apiProvider");
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"apiProvider\"");

            } else if (startTime <= 0) {
                timber.log.Timber.e("SessionAction.Builder failed to start missing apiStartTime");
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"apiStartTime\"");

            } else if (endTime <= 0) {
                timber.log.Timber.e("SessionAction.Builder failed to start missing apiEndTime");
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"apiEndTime\"");

            }

            this.apiRoute = apiRoute;
            this.apiProvider = apiProvider;
            // Times are stored already formatted, e.g. 1500 ms gives a time part of 00:00:01.500Z.
            this.apiStartTime = formatTime(startTime);
            this.apiEndTime = formatTime(endTime);
            this.apiHttpStatus = httpStatus;
            this.apiErrorCode = errorCode;
            this.apiResponseBody = responseBody;
            timber.log.Timber.v("SessionAction.Builder successfully started");
        }

        /**
         * Creates a fresh SimpleDateFormat per call, which avoids sharing a formatter that is not
         * thread-safe. Locale.US keeps the digits ASCII, and UTC makes the output independent of
         * the device zone.
         */
        private String formatTime(final long rawTime) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Formats the same value twice, once for the log and once for the return.
            timber.log.Timber.v("Formatted time to: " + sdf.format(rawTime));
            return sdf.format(rawTime);
        }


        /**
         * Static accessors that take the builder as an argument; the private SessionAction2
         * constructor reads every value through them.
         */
        public static String getApiRoute(final SessionAction2.Builder builder) {
            return builder.apiRoute;
        }


        public static String getApiProvider(final SessionAction2.Builder builder) {
            return builder.apiProvider;
        }


        /**
         * Returns null for a null or empty key or value, e.g. ("k", "") gives null. Otherwise it
         * returns a one-entry map.
         */
        private HashMap<String, String> buildItem(final String key, final String value) {
            if (key == null || value == null) {
                timber.log.Timber.v("checkEmptyOrNull Found null");
                return null;

            } else if (key.isEmpty() || value.isEmpty()) {
                timber.log.Timber.v("checkEmptyOrNull Found empty");
                return null;
            }

            HashMap<String, String> item = new HashMap<>();
            item.put(key, value);
            return item;
        }


        public static String getApiStartTime(final SessionAction2.Builder builder) {
            return builder.apiStartTime;
        }

        public static String getApiEndTime(final SessionAction2.Builder builder) {
            return builder.apiEndTime;
        }

        public static int getApiHttpStatus(final SessionAction2.Builder builder) {
            return builder.apiHttpStatus;
        }

        public static String getApiErrorCode(final SessionAction2.Builder builder) {
            return builder.apiErrorCode;
        }

        public static Object getApiResponseBody(final SessionAction2.Builder builder) {
            return builder.apiResponseBody;
        }


        /**
         * Each call creates a new SessionAction2 from the builder's current values, so one builder
         * can produce several actions.
         */
        public SessionAction2 build() throws ASDKException {
            return new SessionAction2(this);
        }

        /**
         * Rejected items are logged and skipped without error, and the method returns this for
         * chaining either way.
         */
        public SessionAction2.Builder setActionItem(final String key, final String value) {
            HashMap<String, String> item = buildItem(key, value);
            if (item != null) {
                actionItems.add(item);
                timber.log.Timber.v("setActionItem added item: " + key + ", " + value);
            } else {
                timber.log.Timber.v("setActionItem failed to add item: " + key + ", " + value);
            }
            return this;
        }
    }

}
