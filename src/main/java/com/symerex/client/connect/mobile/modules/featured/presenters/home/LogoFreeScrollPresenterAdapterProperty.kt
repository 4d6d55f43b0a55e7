/*
 * Exposes one presenter's mAdapter as a bound, mutable Kotlin property reference, so holders of
 * the reference can read or replace that adapter on the presenter it was built with.
 */
package com.symerex.client.connect.mobile.modules.featured.presenters.home

import com.symerex.client.connect.mobile.modules.PresenterAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the presenter's mAdapter property.
class LogoFreeScrollPresenterAdapterProperty(presenter: LogoFreeScrollPresenter) :
    MutablePropertyReference0Impl(
        presenter,
        LogoFreeScrollPresenter::class.java,
        "mAdapter",
        "getMAdapter()Lcom/symerex/client/connect/mobile/modules/PresenterAdapter;",
        0
    ) {
    /**
     * Reads the field at call time, so later assignments on the presenter are seen.
     */
    override fun get(): Any? {
        return (this.receiver as LogoFreeScrollPresenter).mAdapter
    }

    /**
     * Any non-null value that is not a PresenterAdapter throws ClassCastException here.
     */
    override fun set(value: Any?) {
        (this.receiver as LogoFreeScrollPresenter).mAdapter = value as PresenterAdapter?
    }
}
