package app.jwt.claims;

import com.auth0.android.jwt.DecodeException;

import f.b.h0;

import java.util.Date;
import java.util.List;

public interface Claim {
    @h0
    Boolean asBoolean();

    @h0
    Date asDate();

    @h0
    Double asDouble();

    @h0
    Integer asInt();

    @h0
    Long asLong();

    @h0
    String asString();

    @h0
    <T> T asObject(Class<T> cls) throws DecodeException;

    <T> T[] asArray(Class<T> cls) throws DecodeException;

    <T> List<T> asList(Class<T> cls) throws DecodeException;
}
