package com.valsaro.pr.connectionsdk.sdk.exception;

import app.log.TmoLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * These are unchecked exceptions for Connection SDK.
 * 
 */
public class ConnectionSdkException extends RuntimeException {
    // <editor-fold desc="Constructors" defaultstate="collapsed">

    public ConnectionSdkException() {
        super();
    }

    public ConnectionSdkException(String message) {
        super(message);
    }

    public ConnectionSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionSdkException(Throwable cause) {
        super(cause);
    }
    // </editor-fold>

    public String getServerErrorDescription(String defaultErrorMsg) {

        try {

            String msg = getMessage();

            if (msg != null) {
                JSONObject json = new JSONObject(msg);

                defaultErrorMsg = json.getString("error_description");
            }
        } catch (JSONException e) {
            TmoLog.e(e);
        }

        return defaultErrorMsg;
    }

    /**
     * Get the stack trace of a throwable as a string
     * 
     * @param throwable the throwable
     * @return stack trace as a string
     */
    public String getStackTraceAsString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * @return readable string representation
     */
    public String toMsg() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nmsg=").append(getMessage());
        sb.append("\ncause=").append(getCause());
        sb.append("\nstack=\n").append(getStackTraceAsString(this));

        return sb.toString();
    }
}
