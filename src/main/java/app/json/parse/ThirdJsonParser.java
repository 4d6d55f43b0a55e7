/*
 * Makes JsonParsers.parseThird usable as a JsonParsers.ObjectParser by forwarding the reader and
 * returning its result.
 */
package app.json.parse;

import android.util.JsonReader;

public final class ThirdJsonParser implements JsonParsers.ObjectParser {

    private static final ThirdJsonParser instance = new ThirdJsonParser();

    private ThirdJsonParser() {}

    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        // Any exception thrown by parseThird propagates straight to the caller.
        return JsonParsers.parseThird(jsonReader);
    }
}
