package com.symerex.client.connect.core.eas.rest

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/** The emergency alert service: the alerts in force for a FIPS area. */
interface EAS {
    @GET("eas/v1/alerts")
    fun getAlerts(@Query("fips_code") fipsCode: String): Observable<List<Alert>>
}
