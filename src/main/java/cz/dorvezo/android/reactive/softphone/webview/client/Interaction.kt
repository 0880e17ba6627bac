/*
 * Describes features that hook into a WebView with attach and undo that hook with release.
 */
package cz.dorvezo.android.reactive.softphone.webview.client

import android.webkit.WebView

interface Interaction : WebFeature {
    fun attach(webView: WebView)
    fun release(webView: WebView)
}
