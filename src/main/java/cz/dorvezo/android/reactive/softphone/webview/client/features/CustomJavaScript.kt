/*
 * Runs caller-chosen JavaScript at the start of each page load. The script, and an optional
 * callback for its result, are built from the parsed page URL.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.client.WebViewClientFeature

class CustomJavaScript(val javaScript: (url: Uri) -> JavaScript): WebViewClientFeature.PageState {

    data class JavaScript(val value: String, val onResult: ValueCallback<String>? = null)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        val js = javaScript(Uri.parse(url))
        view.evaluateJavascript(js.value, js.onResult)
    }

    override fun onPageFinished(view: WebView, url: String) {}
}
