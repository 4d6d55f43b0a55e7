package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager

/**
 * Builds the recording services on the secure host's connector, each call carrying the signed-in
 * user's bearer.
 */
object TrackedApiProvider {
    @JvmStatic
    fun <T> create(api: Class<T>): T {
        val connector = AppManager.getModels().secureRestConnectorWithRetries
        val client = connector.getHttpClient(AppManager.getContext()).newBuilder()
            .addInterceptor { chain ->
                val bearer = AppManager.getDependencyProvider().provideAuthController().getAccessTokenBearer()
                chain.proceed(chain.request().newBuilder().header("Authorization", bearer).build())
            }
            .build()
        return connector.getRetrofit(client).create(api)
    }
}
