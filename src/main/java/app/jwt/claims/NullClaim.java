package app.jwt.claims;

import com.auth0.android.jwt.DecodeException;

import f.b.h0;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NullClaim implements Claim {
    @Override
    @h0
    public Boolean asBoolean() {
        return null;
    }

    @Override
    @h0
    public Date asDate() {
        return null;
    }

    @Override
    @h0
    public Double asDouble() {
        return null;
    }

    @Override
    @h0
    public Integer asInt() {
        return null;
    }

    @Override
    @h0
    public Long asLong() {
        return null;
    }

    @Override
    @h0
    public String asString() {
        return null;
    }

    @Override
    @h0
    public <T> T asObject(Class<T> cls) throws DecodeException {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] asArray(Class<T> cls) throws DecodeException {
        return (T[]) Array.newInstance(cls, 0);
    }

    @Override
    public <T> List<T> asList(Class<T> cls) throws DecodeException {
        return Collections.emptyList();
    }
}
