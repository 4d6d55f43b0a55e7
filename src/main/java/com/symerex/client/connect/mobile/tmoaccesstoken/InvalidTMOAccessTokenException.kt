package com.symerex.client.connect.mobile.tmoaccesstoken

import retrofit2.HttpException
import retrofit2.Response

/** BRASS or the session API refused the TMO token (HTTP 400 to 403): the user must sign in again. */
class InvalidTMOAccessTokenException(response: Response<*>) : HttpException(response)
