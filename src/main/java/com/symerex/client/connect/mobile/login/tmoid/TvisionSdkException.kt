package com.symerex.client.connect.mobile.login.tmoid

import com.valsaro.tvisionsdk.activationstatus.models.TMOError

/** The TV sign-in SDK answered with an error ([tmoError]) instead of a token. */
class TvisionSdkException(message: String?, val tmoError: TMOError) : Exception(message)
