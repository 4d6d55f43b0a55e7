/*
 * Gson deserializer that turns a decoded token's JSON object into a JwtPayload. It reads iss, sub
 * and jti as strings, exp, nbf and iat as seconds-based dates, and aud as a string list through
 * the private helpers; each helper returns null or an empty list when the member is absent. It
 * also copies every top-level member, the registered ones included, into a name-to-JsonValue map.
 * Input that is not a JSON object raises DecodeException.
 */
package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import json.token.JsonValue;
import json.token.JwtPayload;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JwtDeserializer implements JsonDeserializer<JwtPayload> {

    //<editor-fold desc="Private Methods">

    private Date parseDate(JsonObject jsonObject, String fieldName) {
        if (!jsonObject.has(fieldName)) {
            return null;
        } else {
            // The claim holds seconds, so it is scaled to milliseconds: 1500 becomes new
            // Date(1500000). A member present but null or non-numeric makes getAsLong throw
            // instead of returning null.
            long time = jsonObject.get(fieldName).getAsLong();
            return new Date(time * 1000L);
        }
    }

    private String parseString(JsonObject jsonObject, String fieldName) {
        if (!jsonObject.has(fieldName)) {
            return null;
        }
        return jsonObject.get(fieldName).getAsString();
    }

    private List<String> parseAudience(JsonObject jsonObject) {
        // Absent aud yields an immutable empty list, a single string yields an immutable
        // one-element list, and an array yields a new mutable list with each element read as a
        // string.
        List<String> finalList = Collections.emptyList();
        if (jsonObject.has("aud")) {
            JsonElement jwtAudience = jsonObject.get("aud");
            if (jwtAudience.isJsonArray()) {
                JsonArray audiences = jwtAudience.getAsJsonArray();
                finalList = new ArrayList<>(audiences.size());
                for (int i = 0, stop = audiences.size(); i < stop; i++) {
                    finalList.add(audiences.get(i).getAsString());
                }
            } else {
                finalList = Collections.singletonList(jwtAudience.getAsString());
            }
        }

        return finalList;
    }

    //</editor-fold>

    //<editor-fold desc="Overridden Methods">

    @Override
    public JwtPayload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON null also fails isJsonObject, so any non-object input ends up here.
        if (json.isJsonNull() || !json.isJsonObject()) {
            throw new DecodeException("The JSON has an invalid format.");
        }

        JsonObject wrapperObj = json.getAsJsonObject();
        String issuer = parseString(wrapperObj, "iss");
        String subject = parseString(wrapperObj, "sub");
        Date expirationDate = parseDate(wrapperObj, "exp");
        Date notBefore = parseDate(wrapperObj, "nbf");
        Date issuedAt = parseDate(wrapperObj, "iat");
        String id = parseString(wrapperObj, "jti");
        List<String> audience = parseAudience(wrapperObj);
        // Nothing is filtered, so iss, exp and the other parsed claims also appear here alongside
        // custom members.
        Map<String, JsonValue> customMembers = new HashMap<>();
        for (Map.Entry<String, JsonElement> value : wrapperObj.entrySet()) {
            customMembers.put(value.getKey(), new JsonValue(value.getValue()));
        }

        return new JwtPayload(subject, issuer, issuedAt, expirationDate, notBefore, id, audience, customMembers);
    }

    //</editor-fold>
}
