/*
 * Parses an error reply with Gson, taking the error and error_description keys, and formats both
 * into a labelled multi-line message.
 */
package com.valsaro.tvisionsdk.activationstatus.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TMOError {

    @SerializedName(value = "error")
    public String error;

    @SerializedName(value = "error_description")
    public String errorDescription;

    /**
     * Keys missing from the JSON leave the matching field null; a new Gson instance is built on
     * every call.
     */
    public static TMOError fromJson(String json) {
        return new Gson().fromJson(json,
                TMOError.class);
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "Activation Status: \n"
                + "\nError:  " + error
                + "\nError Description:  " + errorDescription;
    }
}
