/*
 * Applies only to Collection types. For those it wraps the adapter Gson would otherwise use:
 * writing passes straight through, and reading throws JsonParseException if the collection read
 * has a null element.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * Rejects collections read with a null element, such as [1, null], which the UAF messages never
 * carry.
 */
public class NullCheckCollectionAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // factory.
        if (!Collection.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapped adapter cannot resolve back to
        // this one.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T value = delegate.read(in);
                // A JSON null for the whole collection reads as null and passes; only the elements
                // are checked.
                if (value != null && ((Collection<?>) value).contains(null)) {
                    throw new JsonParseException("Collection contains a null element");
                }
                return value;
            }
        };
    }
}
