package common.lib.client.rest

import com.symerex.platform.identity.dto.ErrorWrapper

/** Turns the identity server's error body into the error body of the app's REST errors (MobiErrorException). */
object ErrorWrapperConverter {
    @JvmStatic
    fun toCoreErrorWrapper(errorWrapper: ErrorWrapper): ErrorWrapper =
        ErrorWrapper().errorCode(errorWrapper.errorCode).errorMessage(errorWrapper.errorMessage)
}
