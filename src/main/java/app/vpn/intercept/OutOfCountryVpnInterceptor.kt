package app.vpn.intercept

import app.auth.refresh.RefreshErrorClassifier
import okhttp3.Interceptor
import okhttp3.Response
import rx.subjects.PublishSubject

/*
 * Emits on a subject when a response fails with the out-of-country error code, so observers can subscribe to it.
 * */
class OutOfCountryVpnInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Only a failed 403 is classified; every other response is returned exactly as received.
        if (!response.isSuccessful && response.code == 403) {
            val errorCode = RefreshErrorClassifier.toErrorWrapper(response).errorCode
            if ((errorCode == "TMOCDN403")) {
                outOfCountryVpnDetectionSubscription.onNext(true)
            }
        }
        return response
    }

    companion object {
        private const val TAG = "OutOfCountryVpnInterceptor"

        /**
         * Shared by all instances. A PublishSubject replays nothing, so observers that subscribe
         * later miss earlier detections.
         */
        val outOfCountryVpnDetectionSubscription: PublishSubject<Boolean> = PublishSubject.create()
    }
}
