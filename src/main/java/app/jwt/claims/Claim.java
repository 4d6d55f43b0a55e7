/*
 * Declares typed read-only views of one JWT claim value: each scalar accessor may return null,
 * while the object, array and list conversions declare DecodeException.
 */
package app.jwt.claims;

import com.auth0.android.jwt.DecodeException;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

public interface Claim {
    @Nullable
    Boolean asBoolean();

    @Nullable
    Date asDate();

    @Nullable
    Double asDouble();

    @Nullable
    Integer asInt();

    @Nullable
    Long asLong();

    @Nullable
    String asString();

    @Nullable
    <T> T asObject(Class<T> cls) throws DecodeException;

    <T> T[] asArray(Class<T> cls) throws DecodeException;

    <T> List<T> asList(Class<T> cls) throws DecodeException;
}
