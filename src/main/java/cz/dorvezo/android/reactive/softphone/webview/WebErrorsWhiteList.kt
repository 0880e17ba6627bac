/*
 * Decides whether a WebView resource error may be ignored by matching its description against a
 * fixed list of known errors, each with its own condition.
 */
package cz.dorvezo.android.reactive.softphone.webview

import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.webkit.WebView

internal class WebErrorsWhiteList {
    private val whiteList = listOf(
        WebError.CashMiss()
    )

    fun contains(view: WebView, webResourceError: WebResourceError): Boolean {
        val webError = whiteList.firstOrNull {
            it.error == webResourceError.description.toString()
        }
        // An error with no matching entry yields false, so unknown errors are never ignored.
        return webError?.shouldIgnore(view) ?: false
    }

    private interface WebError {
        val error: String
        fun shouldIgnore(view: WebView): Boolean
        class CashMiss : WebError {
            override val error: String = "net::ERR_CACHE_MISS"
            override fun shouldIgnore(view: WebView): Boolean {
                // A cache miss is ignored only when the cache mode is LOAD_DEFAULT.
                return view.settings.cacheMode == WebSettings.LOAD_DEFAULT
            }
        }
    }
}
