/*
 * Exposes JsonParsers.parseFourth through the JsonParsers.ObjectParser interface, forwarding the
 * reader unchanged and returning its result.
 */
package app.json.parse;

import android.util.JsonReader;

public final class FourthJsonParser implements JsonParsers.ObjectParser {

    private static final FourthJsonParser instance = new FourthJsonParser();

    private FourthJsonParser() {}

    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseFourth(jsonReader);
    }
}
