package com.symerex.client.rest;

import app.auth.refresh.RefreshErrorClassifier;
import com.symerex.platform.identity.dto.ErrorWrapper;
import retrofit2.HttpException;
import rx.Completable;
import rx.functions.Func1;

/**
 * A failed service call with the error body the server sent and its HTTP status.
 */
public class MobiErrorException extends Exception {
    private final ErrorWrapper errorWrapper;
    private int httpErrorCode;

    public MobiErrorException(ErrorWrapper errorWrapper, Throwable cause) {
        super(errorWrapper != null ? errorWrapper.getErrorMessage() : null, cause);
        this.errorWrapper = errorWrapper;
    }

    public MobiErrorException httpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
        return this;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public ErrorWrapper getErrorWrapper() {
        return errorWrapper;
    }

    /** Turns an HttpException into a MobiErrorException; other errors pass as they are. */
    public static Func1<Throwable, Completable> translateHttpExceptionCompleteable() {
        return throwable -> {
            if (throwable instanceof HttpException) {
                HttpException http = (HttpException) throwable;
                return Completable.error(new MobiErrorException(RefreshErrorClassifier.toErrorWrapper(http), http).httpErrorCode(http.code()));
            }
            return Completable.error(throwable);
        };
    }
}
