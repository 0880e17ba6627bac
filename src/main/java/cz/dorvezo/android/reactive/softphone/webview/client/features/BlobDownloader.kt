/*
 * Downloads a page's blob URL by running an XMLHttpRequest inside the WebView and receiving the
 * result as a data URL through two JavaScript interface callbacks. `download` stores a pending
 * callback in `results` under the blob URL and injects the script. onFileDownloaded or
 * onFileDownloadError later removes that entry and completes it. `attach` must run before any
 * download, because the WebView is taken from the weak reference it sets.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import android.webkit.JavascriptInterface
import android.webkit.WebView

import cz.dorvezo.android.reactive.softphone.webview.client.JsInterface

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class BlobDownloader : JsInterface("BlobDownloaderAndroid") {
    data class BlobData(
        val blobUrl: String,
        val mimeType: String,
    )

    suspend fun download(blobData: BlobData): Result<String> {
        /**
         * Adapts the callback form to a coroutine. Cancelling it drops the pending callback, so a
         * late answer from the page is ignored.
         */
        return suspendCancellableCoroutine { cont ->
            download(blobData) { cont.resume(it) }
            cont.invokeOnCancellation { results.remove(blobData.blobUrl) }
        }
    }

    fun download(blobData: BlobData, onResult: (Result<String>) -> Unit) {
        val webView = webView.get()
        // This case covers no attach call yet, a `release` call, or the WebView having been
        // collected. Nothing is stored or injected here.
        if (webView == null) {
            onResult(Result.failure(IllegalStateException("WebView is not available")))
            return
        }
        // Pending calls are keyed by URL. A second download of the same URL replaces the earlier
        // callback, which is then never invoked.
        results[blobData.blobUrl] = onResult
        startDownload(webView, blobData)
    }

    override fun attach(webView: WebView) {
        super.attach(webView)
        this.webView = WeakReference(webView)
    }

    override fun release(webView: WebView) {
        super.release(webView)
        this.webView.clear()
    }

    // Fetches the blob inside the page and hands it back as a data URL through this JS interface
    private fun startDownload(webView: WebView, blobData: BlobData) {
        val url = blobData.blobUrl
        webView.evaluateJavascript(
            """
            javascript: var xhr = new XMLHttpRequest();
            xhr.open('GET', '${url}', true);
            xhr.setRequestHeader('Content-type', '${blobData.mimeType};charset=UTF-8');
            xhr.responseType = 'blob';
            xhr.onload = function(e) {
                if (this.status == 200) {
                    var blobFile = this.response;
                    var reader = new FileReader();
                    reader.readAsDataURL(blobFile);
                    reader.onloadend = function() {
                        base64data = reader.result;
                        ${name}.onFileDownloaded('${url}', base64data);
                    }
                } else {
                    ${name}.onFileDownloadError('${url}');
                }
            }
            xhr.onerror = function(e) {
                ${name}.onFileDownloadError('${url}');
            }
            xhr.send();
        """.trimIndent(), null
        )
    }

    @JavascriptInterface
    fun onFileDownloaded(blob: String, base64Data: String) {
        // `remove` makes each callback fire at most once. Answers for unknown or already cancelled
        // URLs are dropped. `base64Data` is the FileReader data URL, for example
        // `data:image/png;base64,...`.
        results.remove(blob)?.invoke(Result.success(base64Data))
    }

    @JavascriptInterface
    fun onFileDownloadError(blob: String) {
        // This is reached on a non-200 status and on a network error alike.
        results.remove(blob)?.invoke(Result.failure(Exception("Failed to download blob $blob")))
    }

    private var webView = WeakReference<WebView>(null)
    /**
     * The map is concurrent because JavaScript interface methods are called on a WebView
     * background thread, not the thread that starts downloads.
     */
    private val results = ConcurrentHashMap<String, (Result<String>) -> Unit>()
}
