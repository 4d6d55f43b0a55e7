/*
 * Holds the details of one HTTP call (method, URL, payload, response, status code and timings) and
 * renders them as JSON or as a log string. The payload and response setters accept either a Gson
 * JsonElement, which is serialized to text, or a plain object, and the response setter also
 * records whether the content is JSON or HTML. CREATOR rebuilds an instance from a Parcel through
 * the private constructor. toJsonElement reads every declared field by reflection, so any String,
 * int, long or boolean field appears in its output without further changes.
 */
package com.valsaro.pr.connectionsdk.debug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.log.TmoLog;

import java.lang.reflect.Field;

/**
 * This class represents the details of the transaction.
 */
public class Transaction {

    /**
     * Reads fields in a fixed order: request, response, status code, request type, payload, then
     * timestamp; whatever writes the Parcel must use the same order.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Transaction createFromParcel(final Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(final int size) {
            return new Transaction[size];
        }
    };
    /**
     * Set to the creation time by the public constructors and overwritten with the parcelled value
     * by the Parcel constructor.
     */
    private long timeStamp         = 0L;
    private long connectMillis     = 0L;
    private long reqTime           = 0L;
    /**
     * Stays -1 until a status code is supplied by the constructor or by the setter.
     */
    private int  statusCode        = -1;
    private int  index;
    private String requestType;
    private String request;
    private String requestPayload;
    private String response;
    private ContentType type;

    public Transaction() {
        timeStamp = System.currentTimeMillis();
    }

    /**
     * @param statusCode  Response code of the call
     * @param requestType GET/POST etc
     * @param request     Request URL
     * @param response    Response
     */
    public Transaction(final int statusCode, final String requestType, final String request, final String response) {
        timeStamp = System.currentTimeMillis();
        this.statusCode = statusCode;
        this.requestType = requestType;
        this.request = request;
        this.response = response;
    }

    /**
     * Goes through the setters, so a null response becomes the placeholder text with type HTML,
     * and a null payload stays null.
     */
    private Transaction(final Parcel in) {
        setRequest(in.readString());
        setResponse(in.readString());
        setStatusCode(in.readInt());
        setRequestType(in.readString());
        setRequestPayload(in.readString());
        this.timeStamp = in.readLong();
    }

    /**
     * Serializes with a default Gson instance; a null element gives null.
     */
    private String elementToString(final JsonElement esi) {
        String str = null;

        if (esi != null) {
            str = new GsonBuilder().create().toJson(esi);
        }

        return str;
    }

    public int getIndex() {
        return index;
    }

    public long getReqTime() {
        return reqTime;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestPayload() {
        return requestPayload;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public ContentType getType() {
        return type;
    }

    public void setConnectMillis(final long connectMillis) {
        this.connectMillis = connectMillis;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setReqTime(final long reqTime) {
        this.reqTime = reqTime;
    }

    public void setRequest(final String request) {
        this.request = request;
    }

    /**
     * A null argument leaves the earlier payload in place; any argument that is not a JsonElement
     * is cast to String.
     */
    public void setRequestPayload(final Object requestPayload) {
        if (requestPayload != null) {
            if (requestPayload instanceof JsonElement) {
                this.requestPayload = elementToString((JsonElement) requestPayload);
            } else {
                this.requestPayload = (String) requestPayload;
            }
        }
    }

    public void setRequestType(final String requestType) {
        this.requestType = requestType;
    }

    /**
     * Example: a JsonObject gives type JSON and its Gson text, the String "ok" gives type HTML and
     * "ok", and null gives type HTML and "No valid response". Any other object is stored via
     * String.valueOf, and type keeps its previous value.
     */
    public void setResponse(final Object response) {

        if (response != null) {
            if (response instanceof JsonElement) {
                type = ContentType.JSON;
                this.response = elementToString((JsonElement) response);
            } else if (response instanceof String) {
                type = ContentType.HTML;
                this.response = (String) response;
            } else {
                this.response = String.valueOf(response);
            }
        } else {
            type = ContentType.HTML;
            this.response = "No valid response";
        }
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Keys are the field names. String fields that are null are left out, while the enum field
     * type and the static CREATOR fall to the default branch and are only logged. A failure
     * reading one field is logged and the loop moves on. Example: statusCode 200 and request "/a"
     * give "statusCode":200 and "request":"/a"; key order follows getDeclaredFields, which is not
     * fixed.
     */
    public JsonElement toJsonElement() {
        new GsonBuilder().create();
        final JsonObject json = new JsonObject();

        for (final Field field : Transaction.class.getDeclaredFields()) {
            try {
                switch (field.getType().getName()) {
                    case "java.lang.String":

                        if (((String) field.get(this)) != null) {
                            json.addProperty(field.getName(), field.get(this).toString());
                        }
                        break;
                    case "java.lang.Integer":
                        json.addProperty(field.getName(), (Number) field.getInt(this));
                        break;
                    case "int":
                        json.addProperty(field.getName(), (Number) field.getInt(this));
                        break;
                    case "long":
                        json.addProperty(field.getName(), (Number) field.getLong(this));
                        break;
                    case "boolean":
                        json.addProperty(field.getName(), (Boolean) field.getBoolean(this));
                        break;
                    default:
                        TmoLog.d(String.format("fieldName: %s fieldType: %s", field.getName(), field.getType()
                            .getName()));
                        break;
                }
            } catch (final Exception e) {
                TmoLog.d(e);
            }
        }

        return json;
    }

    public String toJsonString() {
        return toJsonElement().toString();
    }

    /**
     * Built by hand with = between keys and values, so the result is meant for logs and is not
     * valid JSON.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"timeStamp\"=").append(timeStamp).append(", ");
        sb.append("\"connectMillis\"=").append(connectMillis).append(", ");
        sb.append("\"reqTime\"=").append(reqTime).append(", ");
        sb.append("\"mStatusCode=").append(statusCode).append(", ");
        sb.append("\"mRequestType\"=\"").append(requestType).append("\", ");
        sb.append("\"mRequest\"=\"").append(request).append("\", ");
        sb.append("\"mRequestPayload\"=\"").append(requestPayload).append("\", ");
        sb.append("\"mResponse\"=\"").append(response).append("\"");
        sb.append("}");

        return sb.toString();
    }

    /**
     * JSON marks responses set from a JsonElement; HTML marks String and null responses.
     */
    public enum ContentType {
        JSON, HTML
    }
}
