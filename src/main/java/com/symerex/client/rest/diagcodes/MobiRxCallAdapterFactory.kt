package com.symerex.client.rest.diagcodes

import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

/**
 * Adapts service methods that return an RxJava Observable, Single or Completable, whose errors
 * then carry the method's diagnostic code.
 */
class MobiRxCallAdapterFactory : CallAdapter.Factory() {

    private val rxFactory = RxJavaCallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        return rxFactory.get(returnType, annotations, retrofit)?.let { RxJavaWithDiagCodesCallAdapter(it) }
    }
}
