/*
 * Presents JsonParsers.parseSixth as a JsonParsers.ObjectParser, returning whatever that method
 * reads from the given reader.
 */
package app.json.parse;

import android.util.JsonReader;

public final class SixthJsonParser implements JsonParsers.ObjectParser {

    private static final SixthJsonParser instance = new SixthJsonParser();

    /**
     * Being private, it ensures the static field is the only instance.
     */
    private SixthJsonParser() {}

    public static JsonParsers.ObjectParser lambdaFactory$() {
        return instance;
    }

    @Override
    public Object parse(JsonReader jsonReader) {
        return JsonParsers.parseSixth(jsonReader);
    }
}
