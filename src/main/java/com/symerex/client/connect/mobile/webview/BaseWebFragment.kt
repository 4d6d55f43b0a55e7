package com.symerex.client.connect.mobile.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.tmo.client.ScreenNameProvider

/**
 * A screen that shows one web page: the address that createWebArguments gives under "webViewUrl".
 * Links on the page open in the same view.
 */
abstract class BaseWebFragment : ScreenNameProvider() {

    abstract fun createWebArguments(): Bundle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { webViewClient = WebViewClient() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createWebArguments().getString("webViewUrl")?.let { (view as WebView).loadUrl(it) }
    }
}
