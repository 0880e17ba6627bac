package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.view.View
import android.webkit.WebChromeClient
import cz.dorvezo.android.reactive.softphone.webview.client.WebChromeClientFeature

/**
 * Fullscreen video of a page: the view that the WebView asks to show is handed to [onCustomView];
 * hiding it hands on null and tells the WebView that fullscreen has ended.
 */
class FullscreenVideoPlayback(
    private val onCustomView: (View?) -> Unit
) : WebChromeClientFeature.CustomViewBehavior {
    private var callback: WebChromeClient.CustomViewCallback? = null

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        this.callback = callback
        onCustomView(view)
    }

    override fun onHideCustomView() {
        onCustomView(null)
        callback?.onCustomViewHidden()
        callback = null
    }
}
