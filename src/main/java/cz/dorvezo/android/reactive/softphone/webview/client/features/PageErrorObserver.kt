/*
 * Turns WebView error callbacks into PageError values and passes them to onError. SSL errors are
 * forwarded for every request, along with their SslErrorHandler. Resource errors are forwarded
 * only for the main frame, and only after a check against a WebErrorsWhiteList.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.WebErrorsWhiteList
import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature

class PageErrorObserver(
    private val onError: (PageError) -> Unit
) : WebViewClientFeature.Errors {
    sealed interface PageError {
        val url: String

        /**
         * Carries the handler with the error so whoever receives onError can answer the pending
         * SSL decision by proceeding or cancelling.
         */
        data class Ssl(
            override val url: String,
            val error: SslError,
            val handler: SslErrorHandler
        ) : PageError

        data class Web(
            override val url: String,
            val error: WebResourceError
        ) : PageError
    }

    private val errorsWhiteList = WebErrorsWhiteList()

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) =
        onError(
            PageError.Ssl(
                url = error.url,
                error = error,
                handler = handler
            )
        )

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // The description is turned into a String so that an empty one can be detected before the
        // whitelist is consulted.
        val description = error.description.toString()
        val url = request.url.toString()
        // Main-frame errors are reported unless they are whitelisted; errors without a description are always reported
        if (
            request.isForMainFrame &&
            (description.isEmpty() || !errorsWhiteList.contains(view, error)) == true
        ) {
            onError(PageError.Web(url, error))
        }
    }
}
