/*
 * Unchecked exception that tags a failure with a ResultType, always building its message from the
 * type's name, and that can carry a JSON object of extra data which toString appends.
 */
package com.dorrotro.android.client.appsdk;

import com.google.gson.JsonObject;

import androidx.annotation.NonNull;

public class AppSDKException extends RuntimeException {
    public static final String KEY_ADAPTIVE_METHOD = "adaptiveMethod";
    public static final String KEY_FACET_ID = "facetId";
    public static final String KEY_OPERATION_TYPE = "operationType";
    public static final String KEY_HTTP_STATUS_CODE = "httpStatusCode";
    public static final String KEY_SERVER_STATUS_CODE = "serverStatusCode";
    public static final String KEY_ADDITIONAL_ERROR_INFO = "additionalErrorInfo";
    public static final String KEY_CORRELATION_ID = "correlationId";

    /**
     * Set by every constructor and never changed afterwards.
     */
    private final ResultType resultType;

    public AppSDKException(ResultType resultType, Throwable cause) {
        super(resultType.name(), cause);
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType) {
        super(resultType.name());
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, String message, Throwable cause) {
        // The detail follows the type name, so ResultType.CANCELED with "closed" gives the message
        // "CANCELED : closed".
        super(resultType.name() + " : " + message, cause);
        this.resultType = resultType;
    }

    public AppSDKException(ResultType resultType, String message) {
        super(resultType.name() + " : " + message);
        this.resultType = resultType;
    }

    private JsonObject additionalData = null;

    @SuppressWarnings("unused")
    public JsonObject getAdditionalData() {
        return additionalData;
    }

    @SuppressWarnings("UnusedReturnValue")
    public AppSDKException setAdditionalData(JsonObject additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public ResultType getResultType() {
        return resultType;
    }

    @Override
    @NonNull
    public String toString() {
        // With data set, the output is the usual class-name-and-message text followed by ".
        // Additional Data: " and the JSON text.
        return super.toString() + (additionalData != null ? ". Additional Data: " + additionalData : "");
    }

}
