/*
 * Represents a claim missing from a JwtPayload; getClaim returns it instead of null. Scalar
 * accessors and asObject yield null, while the collection accessors yield empty results.
 */
package app.jwt.claims;

import com.auth0.android.jwt.DecodeException;

import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NullClaim implements Claim {
    @Override
    @Nullable
    public Boolean asBoolean() {
        return null;
    }

    @Override
    @Nullable
    public Date asDate() {
        return null;
    }

    @Override
    @Nullable
    public Double asDouble() {
        return null;
    }

    @Override
    @Nullable
    public Integer asInt() {
        return null;
    }

    @Override
    @Nullable
    public Long asLong() {
        return null;
    }

    @Override
    @Nullable
    public String asString() {
        return null;
    }

    @Override
    @Nullable
    public <T> T asObject(Class<T> cls) throws DecodeException {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] asArray(Class<T> cls) throws DecodeException {
        // Array.newInstance creates a zero-length array of cls's runtime type, so the unchecked
        // cast holds and callers never receive null.
        return (T[]) Array.newInstance(cls, 0);
    }

    @Override
    public <T> List<T> asList(Class<T> cls) throws DecodeException {
        // The shared empty list is immutable, so adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
