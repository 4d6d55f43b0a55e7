/*
 * Gson fills the two private fields from the snake_case JSON keys named by SerializedName. Code
 * can also build one by chaining the setters, each of which returns this.
 */
package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of an identity call. Setters are fluent.
 */
public class ErrorWrapper {
    /**
     * A field stays null when its key is absent.
     */
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("error_message")
    private String errorMessage;

    public ErrorWrapper errorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorWrapper errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
