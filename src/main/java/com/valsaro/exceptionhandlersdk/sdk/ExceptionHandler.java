package com.valsaro.exceptionhandlersdk.sdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.ExceptionSingleton;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.exception.UnknownCustomException;
import com.valsaro.exceptionhandlersdk.exception.UnknownServiceException;
import com.valsaro.exceptionhandlersdk.exception.UnknownSystemException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;

import com.google.common.collect.Multimap;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;

/**
 * Handles SDK exceptions.
 */
public final class ExceptionHandler {

  private static ExceptionHandler instance;

  private ExceptionHandler() {
  }

  /**
   * A null or empty message falls back to the code's own description. For example, msg "" yields
   * code.error_description.
   */
  private String resolveMessage(ExceptionCode code, String message) {
    return (message == null || message.isEmpty()) ? code.error_description : message;
  }

  /**
   * Picks one exception for a code. A single entry has its message overwritten. With several
   * entries, an entry whose current message equals message is returned unchanged. Failing that,
   * the first-inserted entry gets the message. A null message matches an entry whose message is
   * null.
   */
  private ASDKException findException(Multimap<String, ASDKException> exceptionMap, String code, String message) {
    Collection<ASDKException> throwableCollection = exceptionMap.get(code);
    ASDKException ex;
    if (throwableCollection.size() == 1) {
      ex = throwableCollection.iterator().next();
      ex.setMessage(message);
      return ex;
    } else {
      for (ASDKException throwable : throwableCollection) {
        if (Objects.equals(message, throwable.getMessage())) {
          return throwable;
        }
      }
      if (throwableCollection.size() > 0) {
        ex = throwableCollection.iterator().next();
        ex.setMessage(message);
        return ex;
      }
      // Reached only for a code with no entries, since the public callers check containsKey first.
      return new ASDKException(code, message);
    }
  }

  /**
   * Return an instance of ExceptionHandler.
   */
  public static ExceptionHandler getInstance() {
    // Double-checked creation: the lock is taken only while instance is still null.
    if (null == instance) {
      synchronized (ExceptionHandler.class) {
        if (null == instance) {
          instance = new ExceptionHandler();
        }
      }
    }
    return instance;
  }

  /**
   * Get exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param msg       The message to be associated
   * @return ASDKException
   */
  public ASDKException getCustomException(ExceptionCode code, String msg) {
    // A null code cannot be looked up. A null msg here gives the message "Error code is Null:
    // null".
    if (code == null) {
      return new UnknownCustomException("Error code is Null: " + msg);
    }
    String message = resolveMessage(code, msg);
    // Get the custom exceptions
    Multimap<String, ASDKException> customExceptionsMap = ExceptionSingleton.getInstance().getCustomException();
    // A code missing from the custom table comes back as UnknownCustomException with the same code
    // and message; it does not raise an error.
    if (customExceptionsMap.containsKey(code.error_code)) {
      return findException(customExceptionsMap, code.error_code, message);
    } else {
      return new UnknownCustomException(code.error_code, message);
    }
  }

  /**
   * To get error details
   */
  public String getErrorDetails(final Throwable throwable) {
    // An ASDKException yields two lines, "code=...\nmsg=...". Any other throwable is wrapped first
    // and also gets its cause and stack. throwable must not be null, because getMessage is called
    // on it.
    if (throwable instanceof ASDKException) {
      ASDKException ex = (ASDKException) throwable;
      return "code=" + ex.getCode() + "\nmsg=" + ex.getMessage();
    }
    ASDKException ex = new ASDKException(throwable, throwable.getMessage());
    return "code=" + ex.getCode() + "\nmsg=" + ex.getMessage() + "\ncause=" + ex.getCause() + "\nstack=\n" + ex.getStacktrace(ex);
  }

  /**
   * Get I/O exception based on an IOException.
   *
   * @param msg       The message to be associated
   * @return SDKIOException
   */
  public SDKIOException getIOException(IOException e, String msg) {
    return new SDKIOException(e, msg);
  }

  /**
   * Get exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param msg       The message to be associated
   * @return ASDKException
   */
  public ASDKException getServiceException(ExceptionCode code, String msg) {
    if (code == null) {
      return new UnknownServiceException("Error code is Null: " + msg);
    }
    String message = resolveMessage(code, msg);
    // Get the service exceptions
    Multimap<String, ASDKException> serviceExceptionsMap = ExceptionSingleton.getInstance().getServiceException();
    if (serviceExceptionsMap.containsKey(code.error_code)) {
      return findException(serviceExceptionsMap, code.error_code, message);
    } else {
      return new UnknownServiceException(code.error_code, message);
    }
  }

  /**
   * Wrap the given exception with the given message.
   *
   * @param e         The exception to wrap
   * @param msg       The message to be associated
   * @return ASDKException
   */
  public ASDKException getSystemException(Exception e, String msg) {
    return new SDKSystemException(e, msg);
  }

  /**
   * Handle exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param message       The message to be associated
   */
  public void handleCustomException(ExceptionCode code, String message)
      throws ASDKException {
    // Always throws, because the lookup returns an exception object in every branch.
    throw getCustomException(code, message);
  }

  /**
   * Handle exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param message       The message to be associated
   */
  @Deprecated
  public Exception handleException(final String code,
                                   final String message) {
    // Searches the custom table, then service, then system, and the first table holding the code
    // wins. The message is used as given, with no fallback to the code's description, and the
    // result is returned rather than thrown.
    Multimap<String, ASDKException> customExceptionsMap = ExceptionSingleton.getInstance().getCustomException();
    Multimap<String, ASDKException> serverExceptionsMap = ExceptionSingleton.getInstance().getServiceException();
    Multimap<String, ASDKException> systemExceptionsMap = ExceptionSingleton.getInstance().getSystemException();

    if (customExceptionsMap.containsKey(code)) {
      return findException(customExceptionsMap, code, message);
    } else if (serverExceptionsMap.containsKey(code)) {
      return findException(serverExceptionsMap, code, message);
    } else if (systemExceptionsMap.containsKey(code)) {
      return findException(systemExceptionsMap, code, message);
    } else {
      // An unknown code is reported as a custom exception, whichever family it was meant for.
      return new UnknownCustomException(code, message);
    }
  }

  /**
   * Handle IOException.
   *
   * @param e An instance of type IOException
   */
  public void handleIOException(IOException e)
      throws SDKIOException {
    throw new SDKIOException(e);
  }

  /**
   * Handle exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param message       The message to be associated
   */
  public void handleServiceException(ExceptionCode code, String message)
      throws ASDKException {
    throw getServiceException(code, message);
  }

  /**
   * Handle the given exception with the given message.
   *
   * @param e      The error .
   * @param message       The message to be associated
   */
  public void handleSystemException(Exception e, String message)
          throws ASDKException {
    throw getSystemException(e, message);
  }

  /**
   * Get exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param msg       The message to be associated
   * @return ASDKException
   */
  public ASDKException getSystemException(ExceptionCode code, String msg) {
    // Same flow as getCustomException, using the system table and UnknownSystemException.
    if (code == null) {
      return new UnknownSystemException("Error code is Null: " + msg);
    }
    String message = resolveMessage(code, msg);
    // Get the system exceptions
    Multimap<String, ASDKException> systemExceptionsMap = ExceptionSingleton.getInstance().getSystemException();
    if (systemExceptionsMap.containsKey(code.error_code)) {
      return findException(systemExceptionsMap, code.error_code, message);
    } else {
      return new UnknownSystemException(code.error_code, message);
    }
  }

  /**
   * Handle IOException.
   *
   * @param e An instance of type IOException
   */
  public void handleIOException(IOException e, String msg)
          throws SDKIOException {
    throw getIOException(e, msg);
  }

  /**
   * Handle exception based on the given error code and message.
   *
   * @param code      The error code.
   * @param message   The message to be associated
   */
  public void handleSystemException(ExceptionCode code, String message)
          throws ASDKException {
    throw getSystemException(code, message);
  }

}
