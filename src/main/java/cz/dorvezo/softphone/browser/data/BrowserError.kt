/*
 * Closed set of failures passed to a tab's onReceiveError callback; SSLError keeps the
 * SslErrorHandler next to the error.
 */
package cz.dorvezo.softphone.browser.data

import android.net.http.SslError
import android.webkit.SslErrorHandler

internal sealed class BrowserError {
    object NoInternet : BrowserError()
    data class SSLError(val handler: SslErrorHandler?, val error: SslError?) : BrowserError()
    data class Other(val message: String?) : BrowserError()
    data class JavaScriptInjectionError(val title: String, val description: String?) : BrowserError()
}
