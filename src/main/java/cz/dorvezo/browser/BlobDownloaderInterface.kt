/*
 * Reads a blob: URL inside the page and hands its contents back to Kotlin as a base64 data URL.
 * The injected script fetches the blob with XMLHttpRequest, converts it with FileReader, and calls
 * onFileDownloaded or onFileDownloadError on the bridge. Those calls fan out on the main thread to
 * every registered listener with the blob URL and either the data URL or null. The callback form
 * of getDataUrl registers a one-shot listener matched by blob URL, and the suspend form wraps that
 * callback.
 */
package cz.dorvezo.browser

import android.webkit.JavascriptInterface
import android.webkit.WebView
import cz.dorvezo.commons.Disposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BlobDownloaderInterface : WebViewClientWrapper() {

    private val jsInterfaceName = "BlobDownloaderAndroid"
    override fun getJsInterfaceName(): String = jsInterfaceName
    /**
     * Insertion-ordered set; adding the same lambda instance twice keeps a single entry.
     */
    private val resultListeners: MutableSet<(String, String?) -> Unit> = linkedSetOf()

    suspend fun getDataUrlSuspend(view: WebView, blobData: BlobData): String? {
        return suspendCoroutine { continuation ->
            getDataUrl(view, blobData) {
                continuation.resume(it)
            }
        }
    }

    fun getDataUrl(view: WebView, blobData: BlobData, onResult: (String?) -> Unit) {
        var disposable: Disposable? = null
        // disposable is assigned before the script is started, so the listener can remove itself
        // after its first matching result. Results for other blob URLs are ignored. If two
        // requests for the same URL are pending, the first result resolves both.
        disposable = addListener { blob, result ->
            if (blob == blobData.blobUrl) {
                onResult(result)
                disposable?.dispose()
            }
        }
        getDataUrl(view, blobData)
    }

    fun getDataUrl(view: WebView, blobData: BlobData) {
        startBase64BlobDownload(view, blobData)
    }

    fun addListener(listener: (String, String?) -> Unit): Disposable {
        resultListeners += listener
        return Disposable.fromRunnable { removeListener(listener) }
    }

    fun removeListener(listener: (String, String?) -> Unit) {
        resultListeners -= listener
    }

    private fun startBase64BlobDownload(view: WebView, blobData: BlobData) {
        val blobUrl = blobData.blobUrl
        // Both a non-200 status and a network error report null to listeners, so callers cannot
        // tell the two apart.
        val script = """
            javascript: var xhr = new XMLHttpRequest();
            xhr.open('GET', '$blobUrl', true);
            xhr.setRequestHeader('Content-type', '${blobData.mimeType};charset=UTF-8');
            xhr.responseType = 'blob';
            xhr.onload = function(e) {
                if (this.status == 200) {
                    var blobFile = this.response;
                    var reader = new FileReader();
                    reader.readAsDataURL(blobFile);
                    reader.onloadend = function() {
                        base64data = reader.result;
                        $jsInterfaceName.onFileDownloaded('$blobUrl', base64data);
                    }
                } else {
                    $jsInterfaceName.onFileDownloadError('$blobUrl');
                }
            }
            xhr.onerror = function(e) {
                $jsInterfaceName.onFileDownloadError('$blobUrl');
            }
            xhr.send();
        """.trimIndent()

        view.evaluateJavascript(script, null)
    }

    @JavascriptInterface
    fun onFileDownloaded(blob: String, base64Data: String) {
        // Bridge calls arrive on a background thread, so listeners are invoked on the main
        // dispatcher instead.
        MainScope().launch {
            // Listeners may dispose themselves while being notified
            resultListeners.toList().forEach { listener ->
                listener(blob, base64Data)
            }
        }
    }

    @JavascriptInterface
    fun onFileDownloadError(blob: String) {
        MainScope().launch {
            // The list is copied for the same reason as in onFileDownloaded; a null result marks a
            // failed read.
            resultListeners.toList().forEach { listener ->
                listener(blob, null)
            }
        }
    }

    data class BlobData(val blobUrl: String, val mimeType: String)
}
