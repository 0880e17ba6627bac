/*
 * Serves one WebView as a read-only delegated property, ignoring owner and property.
 */
package cz.dorvezo.android.reactive.softphone.webview.component

import android.webkit.WebView
import kotlin.reflect.KProperty

data class WebViewProvider(val value: WebView) {
	operator fun getValue(thisRef: Any?, property: KProperty<*>) = value
}
