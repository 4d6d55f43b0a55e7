/*
 * Checks that ExceptionHandler turns an ExceptionCode and a message into the right ASDKException
 * subclass for custom, service and system codes. It also checks how the message is filled in, and
 * that a code absent from the system table still gives an exception that keeps the code's number.
 */
package com.valsaro.exceptionhandlersdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.UnknownSystemException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequest;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.exception.system.ParseException;

import org.junit.Test;

/** ExceptionHandler picks the exception class from the code's table and fills in the message. */
public class ExceptionHandlerTest {

    /**
     * A shared singleton; the test only reads from it.
     */
    private final ExceptionHandler handler = ExceptionHandler.getInstance();

    @Test
    public void mapsCodeAndMessageToTheTablesException() {
        // An empty message makes getMessage fall back to the code's error_description.
        ASDKException noNetwork = handler.getCustomException(ExceptionCode.NO_NETWORK, "");
        assertTrue(noNetwork instanceof NoNetworkException);
        assertEquals("100", noNetwork.getCode());
        assertEquals(ExceptionCode.NO_NETWORK.error_description, noNetwork.getMessage());

        // the two "400" entries are told apart by message
        assertTrue(handler.getServiceException(ExceptionCode.BAD_REQUEST, "bad request") instanceof BadRequest);
        // Any message other than "bad request" selects BadRequestException, and the message is
        // kept verbatim.
        ASDKException other = handler.getServiceException(ExceptionCode.BAD_REQUEST, "{\"statusCode\":4430}");
        assertTrue(other instanceof BadRequestException);
        assertEquals("{\"statusCode\":4430}", other.getMessage());

        assertTrue(handler.getSystemException(ExceptionCode.PARSE, "x") instanceof ParseException);
        // a code missing from the system table
        ASDKException unknown = handler.getSystemException(ExceptionCode.MISSING_INPUT, "Context is missing");
        assertTrue(unknown instanceof UnknownSystemException);
        // The fallback exception still reports the code it was given, here MISSING_INPUT's "1001".
        assertEquals("1001", unknown.getCode());
    }
}
