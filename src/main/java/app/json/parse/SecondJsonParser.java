/*
 * Turns JsonParsers.parseSecond into a JsonParsers.ObjectParser and passes each reader to it
 * without extra handling.
 */
package app.json.parse;

import android.util.JsonReader;

public final class SecondJsonParser implements JsonParsers.ObjectParser {

    /**
     * The class holds no other state, so sharing this instance is fine.
     */
    private static final SecondJsonParser instance = new SecondJsonParser();

    private SecondJsonParser() {}

    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseSecond(jsonReader);
    }
}
