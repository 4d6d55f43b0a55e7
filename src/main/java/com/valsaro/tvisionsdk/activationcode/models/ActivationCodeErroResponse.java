/*
 * Holds an error reply from the activation-code call, parsed from JSON by Gson and rendered as two
 * labelled lines for logging.
 */
package com.valsaro.tvisionsdk.activationcode.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ActivationCodeErroResponse {

    /**
     * Gson reads this field from either the "systemMessage" key or the "error" key; userMessage
     * likewise takes "userMessage" or "error_description".
     */
    @SerializedName(alternate = "error", value = "systemMessage")
    public String systemMessage;
    @SerializedName(alternate = "error_description", value = "userMessage")
    public String userMessage;

    public String lineBreak = "\n";

    public static ActivationCodeErroResponse fromJson(String json) {
        return new Gson().fromJson(json, ActivationCodeErroResponse.class);
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    @Override
    public String toString() {
        // Ends with two line breaks, so consecutive dumps are separated by a blank line; a null
        // field prints as "null".
        return new StringBuilder("error = ").append(systemMessage)
                .append(lineBreak)
                .append("error description = ")
                .append(userMessage)
                .append(lineBreak)
                .append(lineBreak)
                .toString();
    }
}
