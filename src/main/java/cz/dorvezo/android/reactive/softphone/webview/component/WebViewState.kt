package cz.dorvezo.android.reactive.softphone.webview.component

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.dorvezo.android.reactive.softphone.webview.client.Downloads
import cz.dorvezo.android.reactive.softphone.webview.client.Interaction
import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientBuilder
import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientFeature
import cz.dorvezo.android.reactive.softphone.webview.client.WebFeature
import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientBuilder
import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature
import cz.dorvezo.android.reactive.softphone.webview.client.features.WebMediaControl
import cz.dorvezo.commons.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * A data class copy() is shallow, so copies share the same scope and savedState Bundle.
 */
data class WebViewState(
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job()),
    /**
     * Used to keep the state of a [WebView] between [applyTo] and the disposal
     * of the [Disposable] it returns
     */
    val savedState: Bundle = Bundle(),
    /**
     * Paused when the [Disposable] returned by [applyTo] is disposed
     */
    val webPlayer: WebMediaControl.WebPlayer? = null,
    /**
     * Used in [applyTo] to alter [WebView] setting
     */
    val settings: WebSettings.() -> Unit = {},
    /**
     * Used in [applyTo] to acquire [WebFeature]s
     */
    val features: MutableList<WebFeature>.() -> Unit = {},
) {

    /**
     * Applies settings and features to the given [WebView]; disposing the result
     * saves its state and detaches them again.
     */
    fun applyTo(webView: WebView): Disposable {

        // Apply settings given
        settings(webView.settings)

        // Gather features
        val features = buildList(features)
        // A feature implementing several of these interfaces lands in each matching list and is
        // used in each role.
        val webViewClientFeatures = features.filterIsInstance<WebViewClientFeature>()
        val webChromeClientFeatures = features.filterIsInstance<WebChromeClientFeature>()
        val interactions = features.filterIsInstance<Interaction>()
        val downloads = features.filterIsInstance<Downloads>()

        // Attach client features
        webView.webViewClient = WebViewClientBuilder()
            .addFeature(*webViewClientFeatures.toTypedArray())
            .build()
        webView.webChromeClient = WebChromeClientBuilder()
            .addFeature(*webChromeClientFeatures.toTypedArray())
            .build()

        // Attach interactions
        interactions.forEach { it.attach(webView) }

        // Attach download listener
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            downloads.forEach {
                // Every Downloads feature is told about each download; if there are none,
                // downloads are just dropped.
                it.onDownloadStart(
                    url, userAgent, contentDisposition,
                    mimetype, contentLength
                )
            }
        }

        // Restore only into an empty WebView, so one that already holds pages is not replaced by
        // the saved Bundle.
        if (!webView.hasState) {
            webView.restoreState(savedState)
        }

        // State is saved before the clients are reset, while the WebView still shows the page
        // being left.
        return Disposable.fromRunnable {
            webView.saveState(savedState)
            webView.webViewClient = WebViewClient()
            webView.webChromeClient = WebChromeClient()
            webPlayer?.pauseAll()
            webView.setDownloadListener(null)
            // Releases the same Interaction instances that were attached above.
            features.filterIsInstance<Interaction>().forEach { it.release(webView) }
        }
    }

    // WebView offers no direct check for saved state, so this saves into a throwaway Bundle and
    // checks whether anything was written.
    private val WebView.hasState: Boolean
        get() = Bundle().let {
            saveState(it)
            !it.isEmpty
        }
}
