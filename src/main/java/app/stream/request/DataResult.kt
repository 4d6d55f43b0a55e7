package app.stream.request

import com.symerex.client.connect.core.util.DataRequestStatus

/** A data request's outcome: its status, and the data or the error. */
open class DataResult<T>(val status: DataRequestStatus, val data: T?, val error: Throwable?)
