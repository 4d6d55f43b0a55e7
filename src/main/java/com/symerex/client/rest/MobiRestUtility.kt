package com.symerex.client.rest

import retrofit2.Response

/** Helpers for the responses of the app's REST calls. */
object MobiRestUtility {
    /** True for any response outside 2xx. */
    @JvmStatic
    fun isErrorResponse(response: Response<*>): Boolean = !response.isSuccessful
}
