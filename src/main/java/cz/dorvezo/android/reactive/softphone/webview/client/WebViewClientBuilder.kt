/*
 * Collects WebViewClientFeature objects and builds a single WebViewClient that passes each
 * navigation callback to every feature of the matching sub-interface, in the order they were
 * added. Page and error notifications run the default first and then the features. URL overriding
 * asks every OverrideUrl feature and uses the default only if none returned true. SSL errors go to
 * the default only when no Errors feature is registered. The built client shares the builder's
 * list, so later addFeature calls affect it.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientBuilder {

    private val features = mutableListOf<WebViewClientFeature>()

    /**
     * Returns this builder for chaining; duplicate features are kept and are called once per
     * entry.
     */
    fun addFeature(vararg feature: WebViewClientFeature) = apply {
        features.addAll(feature)
    }

    fun build(): WebViewClient = WebViewClientAssembly(this.features)

    private class WebViewClientAssembly(private val features: List<WebViewClientFeature>) : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Calling super first means features observe the page start after the default
            // handling, and onPageFinished keeps the same order.
            super.onPageStarted(view, url, favicon)
            features
                .withFeature<WebViewClientFeature.PageState> { feature ->
                    feature.onPageStarted(view, url, favicon)
                }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            features
                .withFeature<WebViewClientFeature.PageState> { feature ->
                    feature.onPageFinished(view, url)
                }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Each feature is called before `|| handled` is evaluated, so a true result does not
            // stop later features. If any of them returns true, the default is not consulted.
            var handled = false
            features
                .withFeature<WebViewClientFeature.OverrideUrl> { feature ->
                    handled = feature.shouldOverrideUrlLoading(view, request) || handled
                }

            return handled || super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            features
                .withFeature<WebViewClientFeature.Errors> { feature ->
                    feature.onReceivedError(view, request, error)
                }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The decision to proceed or cancel is left to the Errors features whenever one is
            // registered. super runs only when the filtered list is empty.
            features
                .withFeature<WebViewClientFeature.Errors> { feature ->
                    feature.onReceivedSslError(view, handler, error)
                }
                .ifEmpty { super.onReceivedSslError(view, handler, error) }
        }


        // Runs the action on every feature of type T and returns those features.
        private inline fun <reified T : WebViewClientFeature> List<WebViewClientFeature>.withFeature(action: (T) -> Unit) =
            this.filterIsInstance(T::class.java).onEach(action)
    }
}
