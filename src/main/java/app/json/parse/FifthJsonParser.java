/*
 * Adapts the static JsonParsers.parseFifth into a JsonParsers.ObjectParser, handing every
 * JsonReader straight to it.
 */
package app.json.parse;

import android.util.JsonReader;

public final class FifthJsonParser implements JsonParsers.ObjectParser {

    /**
     * Created once at class load, and the private constructor blocks others.
     */
    private static final FifthJsonParser instance = new FifthJsonParser();

    private FifthJsonParser() {}

    /**
     * Hands back one shared instance, so every caller gets the same object.
     */
    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseFifth(jsonReader);
    }
}
