/*
 * Reports navigation progress: WebView start and finish callbacks become Loading and Loaded
 * states, each tagged with its URL, and are passed to onPageState.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.graphics.Bitmap
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature

class PageStateObserver(
    private val onPageState: (PageState) -> Unit,
) : WebViewClientFeature.PageState {
    sealed interface PageState {
        val url: String

        /**
         * True only for Loading, so a Loaded state yields false.
         */
        val isLoading get() = this is Loading

        class Loading(override val url: String) : PageState
        class Loaded(override val url: String) : PageState
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        onPageState(PageState.Loading(url))
    }

    override fun onPageFinished(view: WebView, url: String) {
        onPageState(PageState.Loaded(url))
    }
}
