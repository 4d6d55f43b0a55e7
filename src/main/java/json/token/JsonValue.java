/*
 * Wraps one Gson JsonElement and reads it as a Java type. The scalar readers return null unless
 * the element is a JSON primitive, or a JSON object for asJsonObject. asArray and asList decode
 * each array element with a new Gson and return an empty result for non-arrays. They turn Gson
 * syntax errors into DecodeException.
 */
package json.token;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.valsaro.pr.androidcommon.jwt.decoder.DecodeException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class JsonValue {

    private final JsonElement element;

    public JsonValue(@NonNull final JsonElement element) {
        this.element = element;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] asArray(final Class<T> type) throws DecodeException {
        try {
            // Any non-array, including JSON null, yields a zero-length array of the requested type
            // rather than an error.
            if (!element.isJsonArray() || element.isJsonNull()) {
                return (T[]) Array.newInstance(type, 0);
            } else {
                final Gson gson = new Gson();
                final JsonArray array = element.getAsJsonArray();
                // Array.newInstance makes the runtime array type[], so the cast to T[] on return
                // holds at the caller.
                final Object[] specTypeArray = (Object[]) Array.newInstance(type, array.size());

                for (int index = 0; index < array.size(); index++) {
                    final JsonElement element = array.get(index);
                    specTypeArray[index] = gson.fromJson(element, type);
                }

                return (T[]) specTypeArray;
            }
        } catch (JsonSyntaxException exception) {
            throw new DecodeException("Failed to decode object as array", exception);
        }
    }

    @Nullable public Boolean asBoolean() {
        if (!element.isJsonPrimitive()) {
            return null;
        }

        return element.getAsBoolean();
    }

    /**
     * Reads the value as whole seconds since the epoch. "1700000000" becomes 1,700,000,000,000 ms.
     * A non-integer string makes Long.parseLong throw NumberFormatException.
     */
    @Nullable public Date asDate() {
        if (!element.isJsonPrimitive()) {
            return null;
        }

        long epochSeconds = Long.parseLong(element.getAsString());
        long epochMillis = epochSeconds * 1000;
        return new Date(epochMillis);
    }

    @Nullable public Double asDouble() {
        if (!element.isJsonPrimitive()) {
            return null;
        }

        return element.getAsDouble();
    }

    /**
     * A string primitive that is not numeric throws from Gson instead of returning null.
     */
    @Nullable public Integer asInt() {
        if (!element.isJsonPrimitive()) {
            return null;
        }

        return element.getAsInt();
    }

    @Nullable public JsonObject asJsonObject() {
        if (!element.isJsonObject()) {
            return null;
        }

        return element.getAsJsonObject();
    }

    /**
     * Non-arrays give an empty, modifiable list. Elements keep their array order.
     */
    public <T> List<T> asList(final Class<T> type) throws DecodeException {
        try {
            List<T> list = new ArrayList<>();
            if (element.isJsonArray() && !element.isJsonNull()) {
                final Gson gson = new Gson();
                final JsonArray array = element.getAsJsonArray();

                for (int index = 0; index < array.size(); index++) {
                    final JsonElement element = array.get(index);
                    T specT = gson.fromJson(element, type);
                    list.add(specT);
                }
                return list;
            } else {
                return list;
            }
        } catch (JsonSyntaxException exception) {
            throw new DecodeException("Failed to decode object as list", exception);
        }
    }

    @Nullable public String asString() {
        if (!element.isJsonPrimitive()) {
            return null;
        }

        return element.getAsString();
    }

}
