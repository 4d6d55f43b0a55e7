/*
 * Wraps JsonParsers.parseFirst as a JsonParsers.ObjectParser so callers can pass it where a parser
 * object is expected.
 */
package app.json.parse;

import android.util.JsonReader;

public final class FirstJsonParser implements JsonParsers.ObjectParser {

    private static final FirstJsonParser instance = new FirstJsonParser();

    private FirstJsonParser() {}

    /**
     * Returns the same shared instance on every call.
     */
    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseFirst(jsonReader);
    }
}
