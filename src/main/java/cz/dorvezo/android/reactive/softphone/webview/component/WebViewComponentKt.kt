/*
 * Wraps the entry point's WebView so it can back a delegated property.
 */
@file:JvmName("WebViewComponentKt")

package cz.dorvezo.android.reactive.softphone.webview.component

internal fun WebViewEntryPoint.webViewProvider() = WebViewProvider(webView())
