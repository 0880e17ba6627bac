/*
 * Exposes a QR-scan entry point to page JavaScript and returns the scanned code to it. Each page
 * start injects window.softphone.openQrCodeScanner, which stores the page's callback and calls
 * onQrScannerRequested. The resulting QrScanRequest goes to onRequest, and its callback runs
 * onQrScanResult, which pushes the code back through the WebView stored by attach.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.gson.Gson

import cz.dorvezo.android.reactive.softphone.webview.client.JsInterface
import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature
import cz.dorvezo.commons.digestSHA1ToLong
import cz.dorvezo.commons.nullIfEmpty

import java.lang.ref.WeakReference

class QrScan(
    private val onRequest: (QrScanRequest) -> Unit
) : JsInterface(
    name = "_${"QrScan".digestSHA1ToLong()}_android"
), WebViewClientFeature.PageState {
    class QrScanRequest(val resultCallback: (String?) -> Unit)

    /**
     * Held weakly so this feature does not keep the WebView alive. It is cleared on release, after
     * which results are dropped.
     */
    private var webView: WeakReference<WebView> = WeakReference(null)

    override fun attach(webView: WebView) {
        super.attach(webView)
        this.webView = WeakReference(webView)
    }

    override fun release(webView: WebView) {
        super.release(webView)
        this.webView.clear()
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        initialize(webView = view)
    }

    override fun onPageFinished(view: WebView, url: String) {}

    @Suppress("unused")
    @JavascriptInterface
    fun onQrScannerRequested() {
        val request = QrScanRequest(resultCallback = ::onQrScanResult)
        onRequest(request)
    }

    internal fun onQrScanResult(code: String?) {
        // A null or empty code returns without touching the page. Gson quotes and escapes the code
        // so it can be embedded as a JavaScript string literal.
        val token = code
            ?.nullIfEmpty()
            ?.let { Gson().toJson(it) }
            ?: return
        webView.get()?.let {
            reportToken(webView = it, token = token)
        }
    }

    private fun initialize(webView: WebView) {
        val javascript = """
            if (window.softphone === undefined) {
                window.softphone = {};
            }
            window.softphone.openQrCodeScanner = (callback) => {
                if (!callback || typeof callback !== "function") {
                    throw new Error("Invalid callback provided");
                }
                $name.qrCodeCallback = callback;
                $name.onQrScannerRequested();
            };
        """.trimIndent()
        webView.evaluateJavascript(javascript, null)
    }

    private fun reportToken(webView: WebView, token: String) {
        // The stored callback runs at most once and is then deleted, so a result with no pending
        // request does nothing.
        val javascript = """
             if ($name.qrCodeCallback) {
             $name.qrCodeCallback($token);
                delete $name.qrCodeCallback;
            }
        """.trimIndent()
        webView.evaluateJavascript(javascript, null)
    }

}
