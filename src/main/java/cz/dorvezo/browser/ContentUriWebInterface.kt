package cz.dorvezo.browser

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.core.net.toUri

import cz.dorvezo.commons.util.ThreadUtil
import cz.dorvezo.data.contenturi.ContentUriResolverService
import cz.dorvezo.util.digestSHA1ToHex

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A [WebViewClientWrapper] that provides access to content URIs from the web view.
 */
class ContentUriWebInterface(
    private val contentUriResolverService: ContentUriResolverService
) : WebViewClientWrapper() {
    var shouldIntercept: Boolean = false

    private val jsInterfaceName: String? = null
    private val polyfillDomain = "_${digestSHA1ToHex(ContentUriWebInterface::class.java.simpleName)}_android.content.invalid"

    override fun getJsInterfaceName(): String? = jsInterfaceName

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        view.evaluateJavascript("""
            window.fetch = ((originalFetch) => {
                return async (input, init) => {
                    const url = typeof input === 'string' ? input : input.url;
                    if (url.startsWith("appcontent://")) {
                        const modifiedUrl = url.replace("appcontent://", "https://$polyfillDomain/");
                        if (typeof input === 'string') {
                            input = modifiedUrl;
                        } else {
                            input = new Request(modifiedUrl, input);
                        }
                    }
                    return await originalFetch(input, init);
                };
            })(window.fetch);
        """.trimIndent(), null)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (!shouldIntercept) return null

        return shouldInterceptRequest(view, WebResourceRequestWrapper(url))
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {

        if (!shouldIntercept) return null

        // Return nothing if there is no such a possibility we can rewrite this request
        val url = request.url ?: return null

        // Request to a content URI: Rewrite the request to use the content URI
        if (url.scheme == "appcontent") {
            return interceptContentUriRequest(url)
        }

        // This is a request to a polyfill domain: Extract the content URI from the URL
        if (url.scheme == "https" && url.host == polyfillDomain) {
            // OPTIONS requests need to be handled too. Return the bare minimum response. Ideally, we should accept the request and handle it appropriately.
            if (request.method == "OPTIONS") {
                val headers = mapOf(
                    "Access-Control-Allow-Origin" to "*",
                    "Access-Control-Allow-Methods" to "GET, HEAD, POST, OPTIONS",
                    "Access-Control-Allow-Headers" to "*"
                )
                return WebResourceResponse("text/plain", "UTF-8", 200, "OK", headers, null)
            }

            val contentUri = url.toString().replace("https://$polyfillDomain/", "appcontent://").toUri()
            return interceptContentUriRequest(contentUri)
        }

        return null
    }

    private fun interceptContentUriRequest(uri: Uri): WebResourceResponse? {
        // This is predicated on the fact that shouldInterceptRequest is called from a background thread.
        ThreadUtil.checkBackgroundThread()
        return runBlocking {
            // Resolve on the main thread.
            val inputStream = withContext(Dispatchers.Main) {
                suspendCancellableCoroutine { continuation ->
                    val request = contentUriResolverService.resolveContentUri(uri) { continuation.resume(it) }
                    continuation.invokeOnCancellation { request.dispose() }
                }
            }.getOrNull() ?: return@runBlocking null

            val headers = mapOf(
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "GET, HEAD, POST, OPTIONS",
                "Access-Control-Allow-Headers" to "*"
            )

            // Return a response that provides the stream.
            WebResourceResponse("application/octet-stream", "UTF-8", 200, "OK", headers, inputStream)
        }
    }
}
