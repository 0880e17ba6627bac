/*
 * Defines the groups of WebViewClient callbacks that a WebViewClientBuilder client forwards. A
 * feature may implement several groups, and each group is dispatched independently.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

sealed interface WebViewClientFeature : WebFeature {
    interface OverrideUrl : WebViewClientFeature {
        /**
         * Return true to claim the navigation; the assembly then skips the default but still calls
         * the other OverrideUrl features.
         */
        fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean
    }

    interface PageState : WebViewClientFeature {
        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
        fun onPageFinished(view: WebView, url: String)
    }

    interface Errors : WebViewClientFeature {
        fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        )

        /**
         * An implementation replaces the default SSL handling entirely, because the assembly calls
         * super only when no Errors feature exists.
         */
        fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError)
    }
}
