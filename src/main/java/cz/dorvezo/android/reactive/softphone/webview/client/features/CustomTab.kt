/*
 * Sends pages' new-window requests to `onExternalUrl` instead of opening them inside the app.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientFeature

class CustomTab(
    private val onExternalUrl: (url: Uri) -> Unit = {}
): WebChromeClientFeature.WindowBehavior {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val context = view.context

        // `requestFocusNodeHref` fills this message's data with details of the focused link,
        // including its `url`.
        val newWindowHandler = view.handler.obtainMessage()
        view.requestFocusNodeHref(newWindowHandler)
        val newWindowUrl = newWindowHandler.data.getString("url")
        if (newWindowUrl != null) {
            onExternalUrl(Uri.parse(newWindowUrl))
            // Returning false tells the WebView that no window was created.
            return false
        }

        // A script-opened window may have no link URL, so a hidden WebView catches its first
        // navigation, forwards the URL, and blocks the load.
        val redirectWebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                onExternalUrl(request.url)
                return true
            }
        }

        val newWebView = WebView(context).apply {
            webViewClient = redirectWebViewClient
        }

        // The WebView contract passes a WebViewTransport in `resultMsg`. Sending the message hands
        // the new WebView back to the caller.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = newWebView
        resultMsg.sendToTarget()

        return true
    }

    override fun onCloseWindow(window: WebView) {}

}
