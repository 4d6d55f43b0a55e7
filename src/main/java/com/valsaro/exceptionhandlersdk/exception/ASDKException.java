package com.valsaro.exceptionhandlersdk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Root of the SDK's errors: an error code (an ExceptionCode error_code, or null when only a
 * message or a cause is given) and a message that ExceptionHandler may replace.
 */
public class ASDKException extends Exception {

    private final String code;
    private String message;

    public ASDKException(String message) {
        this((String) null, message);
    }

    public ASDKException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public ASDKException(Throwable cause, String message) {
        super(message, cause);
        this.code = null;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The stack trace of throwable as printed by printStackTrace, causes included.
     */
    public String getStacktrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
