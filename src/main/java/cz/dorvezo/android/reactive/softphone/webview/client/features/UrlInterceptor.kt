/*
 * Diverts WebView navigations whose URI passes a UriFilter to onMatch instead of letting them
 * load.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature
import cz.dorvezo.commons.UriFilter

import kotlin.jvm.optionals.getOrNull

class UrlInterceptor(
    private val filter: (UriFilter) -> Unit,
    private val onMatch: (Uri) -> Unit,
) : WebViewClientFeature.OverrideUrl {
    companion object {
        /**
         * The default filter calls absolute() and withScheme for mailto and tel on the UriFilter.
         */
        fun default(onMatch: (Uri) -> Unit) = UrlInterceptor(
            filter = {
                it.absolute()
                it.withScheme("mailto", "tel")
            },
            onMatch = onMatch
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Returning false lets the WebView load the URL itself. Otherwise onMatch receives the URI
        // produced by UriFilter.filter, and true marks the navigation as handled.
        val preprocessed = UriFilter.filter(uri, filter).getOrNull() ?: return false
        onMatch(preprocessed)
        return true
    }
}
