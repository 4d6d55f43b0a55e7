/*
 * Collects analytics fields in a Builder and turns them into one JSON object that can be
 * pretty-printed or passed between components as a Parcelable. Callers fill two Builder
 * collections: extraActions, an insertion-ordered map of top-level keys to strings or nested
 * JSONObjects, and actionItems, a list of one-pair string maps. build() copies extraActions first
 * and then actionItems into remObject, so an action item whose key matches an extra action
 * overwrites it. Parceling writes remObject as a single JSON string and the Parcel constructor
 * reads it back, so the two must stay symmetric.
 */
package com.valsaro.commonssdk.sessionaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This class is responsible for holding SessionActions as a JSON object.
 */
public class SessionAction implements Parcelable{

    private static String statusCodeKey = "statusCode";
    private static final String errorKey = "error";
    private static final String errorCodeKey = "error_code";
    private static final String errorDescriptionKey = "error_description";

    /**
     * Pretty print the string remObject
     * @param remObject JSON string
     * @return remObject pretty printed as a string
     */
    private String prettyPrint(String remObject) {
        // Re-parses the org.json text with Gson so it can be re-emitted with indentation; the text
        // must be a JSON object, since getAsJsonObject does not accept an array or primitive.
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(remObject).getAsJsonObject();

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(json);
    }

    /**
     * SessionAction object.
     */
    private JSONObject remObject = new JSONObject();

    /**
     * Retrieves the remObject.
     *
     * @return remObject
     */
    public JSONObject getRemJSONObject() {
        // Hands out the field itself, so changes the caller makes show up in later
        // getRemStringObject calls and in parceling.
        return remObject;
    }

    public String getRemStringObject() {
        // prettyPrint runs once for the verbose log and again for the return value, each time
        // parsing the whole object.
        Timber.v("Returned remObject: " + prettyPrint(remObject.toString()));
        return prettyPrint(remObject.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written, and the Parcel constructor reads exactly one string back.
        dest.writeString(remObject.toString());
    }

    /**
     * Copies the builder's current state into remObject; extra actions go first, so action items
     * can override them.
     */
    private SessionAction(Builder builder) throws ASDKException {
        try {
            for (String key : builder.extraActions.keySet()) {
                // An apiResponseBody given as a String is nested as a real object when it parses,
                // e.g. "{\"a\":1}" becomes {"a":1}; text that does not parse, such as "OK", falls
                // back to the raw string.
                if (key.equals("apiResponseBody") && builder.extraActions.get(key) instanceof String) {
                    try {
                        remObject.put(key, new JSONObject(builder.extraActions.get(key).toString()));
                    } catch (JSONException e) {
                        remObject.put(key, builder.extraActions.get(key));
                    }
                } else {
                    remObject.put(key, builder.extraActions.get(key));
                }
            }

            // Items are applied in list order after the extra actions, so with extraActions
            // {"x":"1"} and an item {"x":"2"} the result holds "x":"2".
            for (int i = 0; i < builder.actionItems.size(); i++) {
                // Each item comes from checkAndCreateItem and holds exactly one pair, so this
                // inner loop runs once per item.
                for (Map.Entry<String, String> entry : ((HashMap<String, String>) builder.actionItems.get(i)).entrySet()) {
                    remObject.put(entry.getKey(), entry.getValue());
                }
            }

            Timber.v("Created new SessionAction: " + prettyPrint(remObject.toString()));
        } catch (JSONException e) {
            // Entries put before the failure stay in remObject; the error is logged and passed to
            // ExceptionHandler.
            Timber.e(e,"Failed to create new SessionAction");
            ExceptionHandler.getInstance().handleSystemException(e, "Failed to create new SessionAction");
        }
    }

    public SessionAction(Parcel in) {
        try {
            // If parsing fails, remObject keeps its field initializer, an empty JSONObject.
            remObject = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<SessionAction> CREATOR = new Creator<SessionAction>() {
        @Override
        public SessionAction createFromParcel(Parcel in) {
            return new SessionAction(in);
        }

        @Override
        public SessionAction[] newArray(int size) {
            return new SessionAction[size];
        }
    };

    /**
     * Accumulates entries before build(); every mutator returns this for chaining, and several
     * skip null or empty values instead of failing.
     */
    public static final class Builder {

        /**
         * These three are set only by the deprecated constructor, which also copies them into
         * extraActions.
         */
        private String actionName;
        private String actionEventTime;
        private String actionPerformed;
        /**
         * One single-pair map per accepted setActionItem call, kept in call order.
         */
        private List<HashMap<String, String>> actionItems = new ArrayList<>();
        private Map<String, Object> extraActions = new LinkedHashMap<>();

        /**
         * Millisecond timestamp with a literal Z suffix; the Z is correct only because
         * formatTimestamp sets the UTC zone.
         */
        private static final String timestampFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        public Builder() {}

        private HashMap<String, String> checkAndCreateItem(String key, String value) {
            // A null or empty key or value yields null, e.g. ("id", "") gives null, which
            // setActionItem treats as a rejected item.
            if (key == null || value == null) {
                Timber.v("checkEmptyOrNull Found null");
                return null;
            } else if (key.isEmpty() || value.isEmpty()) {
                Timber.v("checkEmptyOrNull Found empty");
                return null;
            }
            HashMap<String, String> item = new HashMap<>();
            item.put(key, value);
            return item;
        }

        /**
         * Format a long timestamp to use the SessionState timestampFormat
         * @param timestamp long timestamp
         * @return String timestamp format
         */
        private String formatTimestamp(long timestamp) {
            // A new formatter per call keeps SimpleDateFormat instances unshared; Locale.US keeps
            // the digits ASCII. Example: 1000 ms formats as "1970-01-01T00:00:01.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat(timestampFormat, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Timber.v("Formatted time to: " + sdf.format(timestamp));
            return sdf.format(timestamp);
        }

        public Builder addCrashAction(Throwable throwable, Long timestamp){
            // A null throwable leaves the builder unchanged.
            if (throwable == null){ return this;}
            String stringException = Log.getStackTraceString(throwable);
            String criticalErrorCallStack;
            try{
                try {
                    // The full stack-trace text is Base64-encoded from its UTF-8 bytes;
                    // Base64.DEFAULT inserts line breaks, so the stored value can span several
                    // lines.
                    criticalErrorCallStack = Base64.encodeToString(stringException.getBytes("UTF-8"), Base64.DEFAULT);
                    if (throwable instanceof ASDKException){
                        ASDKException asdkException = (ASDKException) throwable;
                        // apiErrorCode is recorded only for ASDKException, from its getCode value.
                        extraActions.put("apiErrorCode", asdkException.getCode());
                    }
                    // Overwrites any actionName set earlier, such as by the deprecated
                    // constructor, while keeping that key's original position in the map.
                    extraActions.put("actionName", "tmoid_android_crash");
                    extraActions.put("crashReason", throwable.getMessage());
                    extraActions.put("crashName", throwable.getClass().getSimpleName());
                    extraActions.put("crashCallStackTrace", criticalErrorCallStack);
                    // The crash time goes under apiEndTime through addTimestamp, so a null or zero
                    // timestamp leaves that key out.
                    addTimestamp("apiEndTime", timestamp);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (Throwable throwable1) {
            }
            return this;
        }


        /**
         * Adds a String action of only 1 depth level to our extraActions map. Will not add action if parameter value is null or empty.
         */
        public Builder addExtraAction(String key, String value) {
            // Only the value is checked; a repeated key replaces the earlier value but keeps its
            // first position in the LinkedHashMap.
            if (value != null && !value.isEmpty()) {
                extraActions.put(key, value);
            }
            return this;
        }

        public Builder addExtraAction(String key, JSONObject value) {
            // The JSONObject is stored by reference, so the inner-action methods below add pairs
            // to this same instance.
            if (key != null && value != null) {
                extraActions.put(key, value);
            }
            return this;
        }


        /** Adds Action with depth of two for example:
         *  "abc":{
         *      "123":"aaa"
         *      }
         *
         *  Key: abc
         *  innerKey: 123
         *  Value: aaa
         *
         * @param key of first depth
         * @param innerKey of second depth
         */
        public Builder addExtraActionWithInnerAction(String key, String innerKey, String value) throws ASDKException {
            if (value != null && !value.isEmpty()) {
                // Merge rules: a key already holding a JSONObject gets the inner pair added; an
                // absent key gets a new object; a key holding anything else, such as a plain
                // string, is left untouched.
                if (extraActions.containsKey(key) && extraActions.get(key) instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) extraActions.get(key);
                    try {
                        jsonObject.put(innerKey, value);
                    } catch (JSONException e) {
                        ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                    }
                    // Putting the same instance back leaves the map's contents and order
                    // unchanged.
                    extraActions.put(key, jsonObject);
                } else if (!extraActions.containsKey(key)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(innerKey, value);
                    } catch (JSONException e) {
                        ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                    }
                    extraActions.put(key, jsonObject);
                }
            }
            return this;
        }

        /** Adds json string instead of just string
         *
         * @param key of first depth
         * @param innerKey of second depth
         * @param value json string or a simple string value
         */
        public Builder addExtraActionWithJsonInnerAction(String key, String innerKey, String value) throws ASDKException {
            if (value != null && !value.isEmpty()) {
                // Same merge rules as addExtraActionWithInnerAction; the only difference is how
                // the value is stored.
                JsonUtils jsonUtils = new JsonUtils();

                if (extraActions.containsKey(key) && extraActions.get(key) instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) extraActions.get(key);
                    try {
                        // Text that isJSONValid accepts is parsed into a nested JSONObject; any
                        // other value is stored as a plain string.
                        if (jsonUtils.isJSONValid(value)){
                            jsonObject.put(innerKey, new JSONObject(value));
                        } else {
                            jsonObject.put(innerKey, value);
                        }
                    } catch (JSONException e) {
                        ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                    }
                    extraActions.put(key, jsonObject);
                } else if (!extraActions.containsKey(key)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (jsonUtils.isJSONValid(value)){
                            jsonObject.put(innerKey, new JSONObject(value));
                        } else {
                            jsonObject.put(innerKey, value);
                        }
                    } catch (JSONException e) {
                        ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                    }
                    extraActions.put(key, jsonObject);
                }
            }
            return this;
        }

        /** Adds json object instead of just string
         *
         * @param key of first depth
         * @param innerKey of second depth
         * @param object json object
         */
        public Builder addExtraActionWithJsonInnerAction(String key, String innerKey, JSONObject object) throws ASDKException {
            // A null object adds nothing; otherwise the same three merge rules as the String
            // overloads apply.
            if (object == null) {
                return this;
            }
            if (extraActions.containsKey(key) && extraActions.get(key) instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) extraActions.get(key);
                try {
                    jsonObject.put(innerKey, object);
                } catch (JSONException e) {
                    ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                }
                extraActions.put(key, jsonObject);
            } else if (!extraActions.containsKey(key)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(innerKey, object);
                } catch (JSONException e) {
                    ExceptionHandler.getInstance().handleCustomException(ExceptionCode.PARSE, "Parse exception");
                }
                extraActions.put(key, jsonObject);
            }
            return this;
        }

        /**
         * Add key value pairs of request parameters
         * @param parameters key value request parameters
         * @param apiBodyString raw request body as string
         */
        public Builder addRequestParams(Map<String, String> parameters, String apiBodyString){
            JSONObject jsonParameters = null;
            try {
                // apiBodyString must hold a JSON object; the parameters are then laid over its
                // fields. Example: body {"a":"1"} with parameters {a:"2", b:"3"} gives
                // apiRequest.requestBody = {"a":"2","b":"3"}.
                jsonParameters = new JSONObject(apiBodyString);
                for (String param : parameters.keySet()) {
                    jsonParameters.put(param, parameters.get(param));
                }
                addExtraActionWithJsonInnerAction("apiRequest", "requestBody", jsonParameters);
            } catch (JSONException | ASDKException e) {
                // If the body is not valid JSON, nothing is added and only the message is logged.
                Timber.e(e.getMessage());
            }
            return this;
        }

        /**
         * Adds a formatted timestamp "action" of 1 depth level to our extraActions map. Will not add action if value is null or 0.
         */
        public Builder addTimestamp(String key, Long value) {
            // Null and 0 are both treated as absent, so a timestamp of exactly the epoch is never
            // recorded.
            if (value != null && value !=0) {
                extraActions.put(key, formatTimestamp(value));
            }
            return this;
        }

        public SessionAction build() throws ASDKException {
            // Each call builds a new SessionAction from the builder's current maps, so the builder
            // can be changed and built again.
            return new SessionAction(this);
        }

        /**
         * Allows for the retrieval of an extraAction from the Builder.
         *
         * @return value
         */
        public Object getExtraActionValue(String key) {
            // A null or empty key returns null, the same result as a missing key.
            if (key == null || key.isEmpty()) {
                return null;
            }
            Object value = extraActions.get(key);
            return value;
        }

        public boolean isAvailable(String key){
            // Checks key presence only, so a key mapped to a null value still counts as available.
            return extraActions !=null && extraActions.containsKey(key);
        }

        /**
         * Adds a key/value actionItem to the Builder if neither is null or empty.
         */
        public Builder setActionItem(String key, String value) {
            // Rejected pairs are only logged, and the builder is returned either way.
            HashMap<String, String> actionItem = checkAndCreateItem(key, value);
            if (actionItem != null) {
                actionItems.add(actionItem);
                Timber.v("setActionItem added item: " + key + ", " + value);
            } else {
                Timber.v("setActionItem failed to add item: " + key + ", " + value);
            }
            return this;
        }

        /**
         * Reports each missing mandatory input to ExceptionHandler, then seeds extraActions with
         * actionName, actionPerformed and the UTC-formatted actionEventTime, e.g. 1000 becomes
         * "1970-01-01T00:00:01.000Z".
         */
        @Deprecated
        public Builder(String actionName, String actionPerformed, long actionEventTime) throws ASDKException {
            if (actionName == null || actionName.isEmpty()) {
                Timber.e("SessionAction.Builder failed to start missing actionName");
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"actionName\"");
            }
            if (actionPerformed == null || actionPerformed.isEmpty()) {
                Timber.e("SessionAction.Builder failed to start missing actionPerformed");
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"actionPerformed\"");
            }
            if (actionEventTime <= 0) {
                Timber.e("SessionAction.Builder failed to start missing actionEventTime");
                ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Mandatory parameter \"actionEventTime\"");
            }

            this.actionName = actionName;
            this.actionPerformed = actionPerformed;
            this.actionEventTime = formatTimestamp(actionEventTime);
            extraActions.put("actionName", this.actionName);
            extraActions.put("actionPerformed", this.actionPerformed);
            extraActions.put("actionEventTime", this.actionEventTime);

            Timber.v("SessionAction.Builder successfully started");
        }
    }
}
