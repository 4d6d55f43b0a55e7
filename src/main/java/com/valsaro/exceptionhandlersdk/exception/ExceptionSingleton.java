/*
 * Builds the tables that ExceptionHandler uses to turn a string error code into a concrete
 * ASDKException, split into custom, service and system groups. Each getter creates a new
 * ArrayListMultimap filled with new exception instances on every call. As a result, the setMessage
 * calls that findException makes on a returned entry never carry over to a later lookup. The
 * nested InstanceHolder supplies the shared instance, and the class keeps no fields, so every
 * instance yields identical maps. No code appears in more than one group, which matters because
 * handleException searches custom, then service, then system, and the first group holding a key
 * would win.
 */
package com.valsaro.exceptionhandlersdk.exception;

import com.google.common.collect.ArrayListMultimap;
import com.valsaro.exceptionhandlersdk.exception.custom.AlreadyHaveDatException;
import com.valsaro.exceptionhandlersdk.exception.custom.BadDeviceException;
import com.valsaro.exceptionhandlersdk.exception.custom.BioAlreadyRegisteredException;
import com.valsaro.exceptionhandlersdk.exception.custom.BioNotEnabledException;
import com.valsaro.exceptionhandlersdk.exception.custom.BioNotEnrolledException;
import com.valsaro.exceptionhandlersdk.exception.custom.BioNotRegisteredException;
import com.valsaro.exceptionhandlersdk.exception.custom.CommunicationException;
import com.valsaro.exceptionhandlersdk.exception.custom.DatTokenMisMatchException;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.custom.FcmTimeoutException;
import com.valsaro.exceptionhandlersdk.exception.custom.InvalidArgumentException;
import com.valsaro.exceptionhandlersdk.exception.custom.LoginInProgressException;
import com.valsaro.exceptionhandlersdk.exception.custom.MissingAppContextException;
import com.valsaro.exceptionhandlersdk.exception.custom.MissingInputException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoAkaTokenException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoCarrierPrivilegesException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoDeviceAuthTokenException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoFcmException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoKeyFoundException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoLteNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoSessionException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoWebViewException;
import com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException;
import com.valsaro.exceptionhandlersdk.exception.custom.NotMeUserBioException;
import com.valsaro.exceptionhandlersdk.exception.custom.RequestCanceledException;
import com.valsaro.exceptionhandlersdk.exception.custom.SitMobileDataConnectionException;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorAgentNotInitialized;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNetworkTimeOut;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNoClientIdFound;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNoEnvironmentSet;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNoInternetConnection;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorNoTransactionIdFound;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorServerDown;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorServerError;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOErrorUnKnown;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorDuplicateRequest;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorSystemClosedUI;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorUserClosedUI;
import com.valsaro.exceptionhandlersdk.exception.custom.TimeNotAvailableException;
import com.valsaro.exceptionhandlersdk.exception.custom.TooManyDatRequestException;
import com.valsaro.exceptionhandlersdk.exception.custom.UnSupportedSprintUserException;
import com.valsaro.exceptionhandlersdk.exception.custom.UnSupportedUserException;
import com.valsaro.exceptionhandlersdk.exception.custom.UnauthenticatedPaymentFlowException;
import com.valsaro.exceptionhandlersdk.exception.custom.WriterException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequest;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.exception.service.TorvoZaException;
import com.valsaro.exceptionhandlersdk.exception.service.ForbiddenException;
import com.valsaro.exceptionhandlersdk.exception.service.IamAccountNotFoundException;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.exception.system.ArrayIndexOutOfBoundException;
import com.valsaro.exceptionhandlersdk.exception.system.NoSuchAlgorithmExistException;
import com.valsaro.exceptionhandlersdk.exception.system.DorroTroLibraryException;
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer;
import com.valsaro.exceptionhandlersdk.exception.system.ParseException;

import com.google.common.collect.Multimap;

public class ExceptionSingleton
{

    /**
     * Because there is no instance state, an object built with this public constructor behaves
     * exactly like the one returned by getInstance.
     */
    public ExceptionSingleton() {}

    /**
     * Delegates to InstanceHolder, whose static field the JVM creates during that class's
     * initialization the first time it is touched, giving lazy creation that is thread-safe
     * without explicit locking.
     */
    public static ExceptionSingleton getInstance()
    {
        return InstanceHolder.getInstance2();
    }

    /**
     * Returned as a raw Multimap, which ExceptionHandler assigns to Multimap<String,
     * ASDKException> through an unchecked conversion, so every value put here must be readable as
     * an ASDKException by those callers.
     */
    public Multimap getCustomException()
    {
        // Every key below is put exactly once, so findException always takes its single-entry path
        // for this map. It overwrites the listed message with the caller's message, which
        // getCustomException replaces with the code's error_description when null or empty, so the
        // text written here is never what a caller sees through ExceptionHandler.
        Multimap exceptions = ArrayListMultimap.create();
        // With unique keys, insertion order has no effect on lookups, so entries need not be
        // sorted; a new entry is found only if its key string equals the ExceptionCode's
        // error_code exactly.
        exceptions.put("3002", new TMOErrorNoInternetConnection("3002", "No internet connection"));
        exceptions.put("3001", new TMOErrorAgentNotInitialized("3001", "Agent is not initialized"));
        exceptions.put("3000", new TMOErrorUnKnown("3000", "Unknown error"));
        exceptions.put("130", new UnauthenticatedPaymentFlowException("130", "Unauthenticated payment low"));
        exceptions.put("131", new DatTokenMisMatchException("131", "dat token is not match"));
        exceptions.put("110", new NoFcmException("110", "no fcm push"));
        exceptions.put("111", new FcmTimeoutException("111", "fcm timeout"));
        exceptions.put("112", new NoDeviceAuthTokenException("112", "no device auth token"));
        exceptions.put("113", new SitMobileDataConnectionException("113", "sit mobile connection"));
        exceptions.put("114", new CommunicationException("114", "remote agent"));
        exceptions.put("115", new InvalidArgumentException("115", "invalid arguments"));
        exceptions.put("116", new NotMeUserBioException("116", "bio not me registered"));
        exceptions.put("117", new TooManyDatRequestException("117", "too may dat calls"));
        exceptions.put("118", new AlreadyHaveDatException("118", "already have dat"));
        exceptions.put("119", new UnSupportedUserException("119", "unsupported user"));
        exceptions.put("4000", new TMOIDErrorDuplicateRequest("4000", "Request is already in progress"));
        exceptions.put("3013", new TMOIDErrorSystemClosedUI("3013", "System closed the SDK UI"));
        exceptions.put("3011", new TMOIDErrorUserClosedUI("3011", "User closed the SDK UI"));
        exceptions.put("120", new LoginInProgressException("120", "wait for task to finish"));
        exceptions.put("121", new NoCarrierPrivilegesException("121", "no carrier privileges"));
        exceptions.put("100", new NoNetworkException("100", "No Network Connections! Try again later."));
        exceptions.put("122", new NoAkaTokenException("122", "no carrier token"));
        exceptions.put("3009", new TMOErrorServerError("3009", "Invalid response from server"));
        exceptions.put("123", new NoWebViewException("123", "webview not installed"));
        exceptions.put("102", new RequestCanceledException("102", "User closed UI"));
        exceptions.put("124", new NoKeyFoundException("124", "No Key Found"));
        exceptions.put("3007", new TMOErrorNoEnvironmentSet("3007", "Environment not set or is invalid."));
        exceptions.put("103", new DorroTroException("103", "server down"));
        exceptions.put("125", new TimeNotAvailableException("125", "Time not available"));
        exceptions.put("3006", new TMOErrorNoTransactionIdFound("3006", "Transaction ID not found"));
        exceptions.put("104", new BadDeviceException("104", "bad device"));
        exceptions.put("126", new NoLteNetworkException("126", "LTE network unavailable"));
        exceptions.put("3005", new TMOErrorNoClientIdFound("3005", "Client ID not found"));
        exceptions.put("1002", new MissingAppContextException("1002", "Requires Application Context"));
        exceptions.put("105", new NoSessionException("105", "no session"));
        exceptions.put("127", new WriterException("127", "QR Code Writer Exception"));
        exceptions.put("3004", new TMOErrorServerDown("3004", "Server down"));
        exceptions.put("1001", new MissingInputException("1001", "Missing USER_ID"));
        exceptions.put("106", new BioNotEnabledException("106", "bio not enabled"));
        exceptions.put("128", new UnSupportedSprintUserException("128", "Sprint user login"));
        exceptions.put("3003", new TMOErrorNetworkTimeOut("3003", "Request timed out"));
        exceptions.put("107", new BioAlreadyRegisteredException("107", "bio already registered"));
        exceptions.put("129", new DuplicateNetworkOperationException("129", "Duplicate Network Operation"));
        exceptions.put("108", new BioNotEnrolledException("108", "bio not enrolled"));
        exceptions.put("109", new BioNotRegisteredException("109", "bio not registered"));
        return exceptions;
    }

    /**
     * "400" holds two entries, which findException tells apart by message. "401" and "500" both
     * use TorvoZaException, but as separate instances under separate keys.
     */
    public Multimap getServiceException()
    {
        // A code absent here makes getServiceException return an UnknownServiceException carrying
        // that code, rather than falling through to another group.
        Multimap exceptions = ArrayListMultimap.create();
        exceptions.put("200", new ServerActionsException("200", "server actions"));
        // Order matters for "400" because ArrayListMultimap keeps insertion order per key. Message
        // "bad request" fails to match this entry's text, then matches BadRequest, which is
        // returned untouched. Message "missing field" matches neither, so findException sets it on
        // this first-inserted BadRequestException and returns that.
        exceptions.put("400", new BadRequestException("400", "bad request exception"));
        exceptions.put("400", new BadRequest("400", "bad request"));
        // Since the same class sits under "401" and "500", callers can tell these two apart only
        // by the code given to the constructor, not by type; each key holds one entry, so its
        // message is overwritten on lookup.
        exceptions.put("401", new TorvoZaException("401", "fall back login"));
        exceptions.put("500", new TorvoZaException("500", "no lock"));
        exceptions.put("403", new ForbiddenException("403", "forbidden request"));
        exceptions.put("404", new IamAccountNotFoundException("404", "IAM Account is not found for the given userId"));
        return exceptions;
    }

    /**
     * Read by getSystemException(ExceptionCode, String) and last by handleException; the overload
     * that takes an Exception never consults this map and wraps the exception in
     * SDKSystemException instead.
     */
    public Multimap getSystemException()
    {
        Multimap exceptions = ArrayListMultimap.create();
        exceptions.put("2001", new NullPointer("2001", "Null value Exception"));
        exceptions.put("2008", new DorroTroLibraryException("2008", "Nok Nok library exception"));
        exceptions.put("2007", new NoSuchAlgorithmExistException("2007", "No such algorithm exist"));
        // Without an import, the simple name would resolve to
        // java.lang.UnsupportedOperationException, so the package-qualified name selects the SDK's
        // own class; the IllegalStateException and SecurityException entries below are qualified
        // for the same reason.
        exceptions.put("2006", new com.valsaro.exceptionhandlersdk.exception.system.UnsupportedOperationException("2006", "Unsupported operation Exception"));
        exceptions.put("2005", new com.valsaro.exceptionhandlersdk.exception.system.IllegalStateException("2005", "Illegal State Exception"));
        exceptions.put("2004", new ParseException("2004", "Parse Exception"));
        exceptions.put("2003", new com.valsaro.exceptionhandlersdk.exception.system.SecurityException("2003", "Security Exception"));
        exceptions.put("2002", new ArrayIndexOutOfBoundException("2002", "Array Index Out Of Bound Exception"));
        return exceptions;
    }

    /**
     * Being a separate nested class, its static initializer runs only when it is first used, not
     * when ExceptionSingleton itself is loaded.
     */
    public static class InstanceHolder
    {

        /**
         * Assigned once during InstanceHolder's class initialization, which the JVM performs at
         * most once and makes visible to all threads.
         */
        private static ExceptionSingleton instance = new ExceptionSingleton();

        /**
         * The private constructor keeps the holder from being instantiated; it exists only to
         * carry the static field.
         */
        private InstanceHolder() {}

        /**
         * Returns the same instance on every call and is reached through
         * ExceptionSingleton.getInstance.
         */
        public static ExceptionSingleton getInstance2()
        {
            return instance;
        }

    }

}
