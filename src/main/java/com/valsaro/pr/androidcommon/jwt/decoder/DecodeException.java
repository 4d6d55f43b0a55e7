package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.JsonParseException;

/**
 * A JWT payload, or one of its claims, that can not be decoded as asked.
 */
public class DecodeException extends JsonParseException {

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
