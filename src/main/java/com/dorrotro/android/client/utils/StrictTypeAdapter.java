/*
 * Builds Gson configurations that reject JSON values whose type does not match the target Java
 * type instead of converting them, for example a quoted "5" for an int or the number 1 for a
 * boolean. typeSafeGsonBuilder registers one JsonDeserializer per primitive and boxed type, and
 * GsonBuilder adds a collection factory on top. Each registered deserializer first checks the
 * element's kind, and for the integer types also its fraction and range. On a mismatch it throws
 * JsonParseException before converting. Types that are not registered keep Gson's default
 * handling.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Provides Gson builders with strict deserializers for primitive types, strings and arrays
 * that throw a {@link JsonParseException} when a value of the wrong type is met.
 */
public class StrictTypeAdapter {

    /**
     * Returns the builder from {@link #typeSafeGsonBuilder()} with a
     * {@link NullCheckCollectionAdapterFactory} registered.
     */
    public static GsonBuilder GsonBuilder() {
        return typeSafeGsonBuilder()
            .registerTypeAdapterFactory(new NullCheckCollectionAdapterFactory());
    }

    /**
     * Returns a new builder on every call, so callers can add their own settings. Primitive and
     * boxed classes are registered separately because Gson matches adapters by exact type.
     * Registering int.class alone would leave Integer fields on Gson's default handling.
     */
    public static GsonBuilder typeSafeGsonBuilder() {
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(boolean.class, new JsonBooleanDeserializer());
        builder.registerTypeAdapter(Boolean.class, new JsonBooleanDeserializer());
        builder.registerTypeAdapter(int.class, new JsonIntegerDeserializer());
        builder.registerTypeAdapter(Integer.class, new JsonIntegerDeserializer());


        builder.registerTypeAdapter(short.class, new JsonShortDeserializer());
        builder.registerTypeAdapter(Short.class, new JsonShortDeserializer());

        builder.registerTypeAdapter(long.class, new JsonLongDeserializer());
        builder.registerTypeAdapter(Long.class, new JsonLongDeserializer());

        builder.registerTypeAdapter(String.class, new JsonStringDeserializer());

        builder.registerTypeAdapter(JsonArray.class, new JsonArrayDeserializer());

        return builder;
    }

    /**
     * Accepts only JSON true and false; the string "true" and numbers such as 1 are rejected.
     */
    public static class JsonBooleanDeserializer implements JsonDeserializer<Boolean> {
        private JsonBooleanDeserializer() {}

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json.getAsJsonPrimitive();
            if (!jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isBoolean()) {
                throw new JsonParseException(json.toString() + " is not boolean value");
            }

            return json.getAsJsonPrimitive().getAsBoolean();
        }
    }

    /**
     * The fraction test strips trailing zeros first, so 2.0 passes and is returned as 2. A quoted
     * number such as "7" fails the isNumber test.
     */
    public static class JsonIntegerDeserializer implements JsonDeserializer<Integer> {
        private JsonIntegerDeserializer() {}

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json.getAsJsonPrimitive();
            // The range check runs on the value as a long, so 2147483648 is rejected instead of
            // wrapping. A fraction such as 1.5 is rejected rather than truncated.
            if (!jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isNumber() ||
                jsonElement.getAsJsonPrimitive().getAsBigDecimal().stripTrailingZeros().scale() > 0 ||
                jsonElement.getAsJsonPrimitive().getAsLong() > Integer.MAX_VALUE || jsonElement.getAsJsonPrimitive().getAsLong() < Integer.MIN_VALUE) {
                throw new JsonParseException(json.toString() + " is not valid int value");
            }

            return json.getAsJsonPrimitive().getAsInt();
        }
    }

    /**
     * Applies the same checks as the int deserializer but with short bounds: 32767 and -32768
     * pass, and 32768 is rejected. The bounds compare the value as a long, so 70000 is refused
     * rather than wrapping.
     */
    public static class JsonShortDeserializer implements JsonDeserializer<Short> {
        private JsonShortDeserializer() {}

        @Override
        public Short deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonPrimitive jsonElement = json.getAsJsonPrimitive();
            if (!jsonElement.isJsonPrimitive() || !jsonElement.isNumber() ||
                jsonElement.getAsBigDecimal().stripTrailingZeros().scale() > 0 ||
                jsonElement.getAsLong() > Short.MAX_VALUE || jsonElement.getAsLong() < Short.MIN_VALUE) {
                throw new JsonParseException(json.toString() + " is not valid short value");
            }

            return json.getAsJsonPrimitive().getAsShort();
        }
    }

    /**
     * Fractions fail the same stripped-scale test as the int deserializer, so 3.0 passes as 3 and
     * 3.5 throws.
     */
    public static class JsonLongDeserializer implements JsonDeserializer<Long> {
        private JsonLongDeserializer() {}

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json.getAsJsonPrimitive();
            // No range check beyond the number and fraction tests. The result is whatever getAsLong
            // converts the number to.
            if (!jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isNumber() ||
                jsonElement.getAsJsonPrimitive().getAsBigDecimal().stripTrailingZeros().scale() > 0) {
                throw new JsonParseException(json.toString() + " is not valid long value");
            }

            return json.getAsJsonPrimitive().getAsLong();
        }
    }

    /**
     * Only JSON strings pass; a number such as 5 is not turned into "5".
     */
    public static class JsonStringDeserializer implements JsonDeserializer<String> {
        private JsonStringDeserializer() {}

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json.getAsJsonPrimitive();
            if (!jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isString()) {
                throw new JsonParseException(json.toString() + " is not String value");
            }
            return json.getAsJsonPrimitive().getAsString();
        }
    }

    /**
     * Rejects objects and primitives. Arrays are returned as given, with no check on their
     * elements.
     */
    public static class JsonArrayDeserializer implements JsonDeserializer<JsonArray> {
        private JsonArrayDeserializer() {}

        @Override
        public JsonArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonElement jsonElement = json;
            if (!jsonElement.isJsonArray()) {
                throw new JsonParseException(json.toString() + " is not valid JsonArray");
            }

            return jsonElement.getAsJsonArray();
        }
    }

    /**
     * Non-null String type adapter.
     * Reading throws an exception when the next token is not a String, including null.
     * <p>
     * Writing is done as in the default string adapter.
     */
    public static class JsonStringTypeAdapter extends TypeAdapter<String> {
        private JsonStringTypeAdapter() {}

        @Override
        public String read(JsonReader reader) throws IOException {
            // Peeking before reading makes a JSON null token fail here rather than become a null
            // String.
            if (reader.peek() != JsonToken.STRING) {
                throw new JsonParseException("Invalid type or null provided for String value");
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }
    }
}
