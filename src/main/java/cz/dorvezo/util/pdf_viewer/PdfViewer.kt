package cz.dorvezo.util.pdf_viewer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.util.Size
import android.webkit.CookieManager
import android.webkit.WebView
import cz.dorvezo.ali.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Renders a PDF into page images with [PdfRenderer] and shows them as a simple page in the web
 * view, since a WebView cannot display PDFs itself.
 *
 * @param pageSize the width of the rendered pages; pages keep their aspect ratio
 * @param downloadDir where a downloaded document is kept while shown; the app cache when null
 */
class PdfViewer private constructor(
    private val webView: WebView,
    private val pageSize: Size,
    private val downloadDir: File?,
) : PdfViewerInterface {

    /**
     * Progress of showing a document.
     */
    interface OnPdfRenderListener {
        fun onPdfRenderStarted()
        fun onPdfRendered(pageCount: Int)
        fun onPdfRenderFailed(error: Throwable)
    }

    companion object {
        private val LOG = Log(PdfViewer::class.java)

        @JvmStatic
        fun create(webView: WebView, pageSize: Size, downloadDir: File?): PdfViewerInterface =
            PdfViewer(webView, pageSize, downloadDir)
    }

    /**
     * The Main dispatcher keeps web view and listener calls on the UI thread, and the supervisor
     * job stops one failed load from cancelling the scope. release cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var listener: OnPdfRenderListener? = null
    private var job: Job? = null
    /**
     * The document of the last finished load, kept even after a failure so the next load or
     * release can delete it when it is a temporary copy.
     */
    private var file: File? = null

    override fun setListener(listener: OnPdfRenderListener?) {
        this.listener = listener
    }

    override fun loadPdf(url: String) {
        // Cancel first: the cancelled job deletes its own partial copy, and only the finished
        // document in file is deleted here.
        job?.cancel()
        file?.takeIf { it.parentFile == cacheDir() }?.delete()
        file = null
        listener?.onPdfRenderStarted()
        job = scope.launch {
            var pdf: File? = null
            // runCatching also catches the CancellationException of a cancelled job, which is why
            // the result is checked for it below.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // The document is recorded before rendering, so a failure or cancellation
                    // during rendering can still reach and delete it.
                    renderToHtml(obtainFile(url).also { pdf = it })
                }
            }
            // A newer load or release has taken over, so this job only removes its own copy and
            // leaves file and the listener alone.
            if (result.exceptionOrNull() is CancellationException) {
                pdf?.takeIf { it.parentFile == cacheDir() }?.delete()
                return@launch
            }
            file = pdf
            // The Pair from renderToHtml is split into the HTML text and the page count.
            result.onSuccess { (html, pages) ->
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                listener?.onPdfRendered(pages)
            }.onFailure {
                LOG.error("Failed to show PDF %s: %s", url, it)
                listener?.onPdfRenderFailed(it)
            }
        }
    }

    override fun release() {
        scope.cancel()
        file?.takeIf { it.parentFile == cacheDir() }?.delete()
        file = null
        listener = null
    }

    private fun cacheDir(): File = downloadDir ?: webView.context.cacheDir

    private fun obtainFile(url: String): File {
        val uri = Uri.parse(url)
        // Any exception thrown here is caught by runCatching in loadPdf and reported through
        // onPdfRenderFailed. This includes a file URL with no path and a URL that does not open an
        // HTTP connection.
        return when (uri.scheme) {
            "file" -> File(requireNotNull(uri.path))
            "content" -> copyToCache { webView.context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri") }
            else -> copyToCache {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Sends the web view's cookies for this URL, so a document behind a logged-in
                // session downloads as it would in the page.
                CookieManager.getInstance().getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
                connection.inputStream
            }
        }
    }

    private fun copyToCache(open: () -> java.io.InputStream): File {
        // Each copy gets a unique name in cacheDir(), which is the same directory loadPdf and
        // release check before they delete a file.
        val target = File.createTempFile("pdf_viewer", ".pdf", cacheDir())
        // Both streams are closed even when the copy fails part way.
        open().use { input -> target.outputStream().use { input.copyTo(it) } }
        return target
    }

    private fun renderToHtml(pdf: File): Pair<String, Int> {
        ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                val html = StringBuilder()
                html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\">")
                    .append("<style>body{margin:0;background:#808080}img{display:block;width:100%;margin:0 0 4px 0}</style>")
                    .append("</head><body>")
                // Kept at least 1 because createBitmap rejects a zero width.
                val width = pageSize.width.coerceAtLeast(1)
                for (index in 0 until renderer.pageCount) {
                    // The height keeps the page's aspect ratio. For example, width 1080 and a
                    // 612×792 page give 1080*792/612 = 1397 by integer division.
                    renderer.openPage(index).use { page ->
                        val height = (width.toLong() * page.height / page.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        // Pages are drawn onto white, so a transparent page does not show the grey
                        // body background.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
                        // Frees the pixels before the next page, so only one page bitmap is held
                        // at a time.
                        bitmap.recycle()
                        html.append("<img src=\"data:image/png;base64,")
                            .append(Base64.encodeToString(bytes, Base64.NO_WRAP))
                            .append("\"/>")
                    }
                }
                html.append("</body></html>")
                return html.toString() to renderer.pageCount
            }
        }
    }
}
