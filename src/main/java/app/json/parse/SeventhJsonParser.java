/*
 * Provides JsonParsers.parseSeventh as a JsonParsers.ObjectParser, delegating each parse call to
 * it directly.
 */
package app.json.parse;

import android.util.JsonReader;

public final class SeventhJsonParser implements JsonParsers.ObjectParser {

    private static final SeventhJsonParser instance = new SeventhJsonParser();

    private SeventhJsonParser() {}

    /**
     * Never allocates; it always returns the instance built at class load.
     */
    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseSeventh(jsonReader);
    }
}
