/*
 * Exposes the subclass instance to page JavaScript under name when attached, and release removes
 * whatever is registered under that name.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.webkit.WebView

abstract class JsInterface(val name: String) : Interaction {
    override fun attach(webView: WebView) {
        webView.addJavascriptInterface(this, name)
    }

    override fun release(webView: WebView) {
        webView.removeJavascriptInterface(name)
    }
}
