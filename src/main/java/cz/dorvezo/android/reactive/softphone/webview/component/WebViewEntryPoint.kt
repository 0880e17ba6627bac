/*
 * Exposes the WebView bound in WebViewComponent, read by webViewProvider and by the manager when
 * destroying.
 */
package cz.dorvezo.android.reactive.softphone.webview.component

import android.webkit.WebView
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn

@EntryPoint
@InstallIn(WebViewComponent::class)
interface WebViewEntryPoint {
	fun webView(): WebView
}
