/*
 * Presents a bare URL string as a WebResourceRequest: a main-frame GET with no headers, gesture or
 * redirect, parsing the Uri again on each getUrl call.
 */
package cz.dorvezo.browser

import android.net.Uri
import android.webkit.WebResourceRequest

internal data class WebResourceRequestWrapper(
    val url: String,
) : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)

    override fun getMethod(): String = "GET"

    override fun getRequestHeaders(): Map<String, String> = emptyMap()

    override fun hasGesture(): Boolean = false

    override fun isForMainFrame(): Boolean = true

    override fun isRedirect(): Boolean = false
}
