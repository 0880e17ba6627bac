/*
 * Handles WebView download requests in one of two ways: PDFs are shown in an in-app viewer, and
 * other files are saved through WebFileDownloader. onDownloadStart picks the path. When a PDF
 * render listener is set, it releases any previous viewer and loads a PDF into a new one. Every
 * other download is resolved to a URI on the main coroutine scope and passes the storage
 * permission check in downloadWebFile. It is then queued under a name taken from the
 * Content-Disposition header, the URL path or the MIME type, and long toasts report progress and
 * results.
 */
package cz.dorvezo.widget.webview

import android.Manifest
import android.net.Uri
import android.os.Build
import android.util.Size
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.browser.WebDownloadRequest
import cz.dorvezo.browser.WebFileDownloader
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.filestorage.FileUtil
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.pdf_viewer.PdfViewer
import cz.dorvezo.util.pdf_viewer.PdfViewerInterface

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A download listener for a [WebView].
 * PDF files are shown in a [PdfViewerInterface] when a [pdfRenderListener] is set,
 * other files are downloaded using [WebFileDownloader].
 */
class DorvezoWebViewFileDownloader(
    private val webView: WebView,
    private val permissionRequestLauncherOwner: PermissionRequestLauncherOwner,
    private val blobDownloaderInterface: BlobDownloaderInterface,
) :
    DownloadListener {

    /**
     * When this is null, PDFs are downloaded like any other file instead of being shown in the
     * viewer.
     */
    var pdfRenderListener: PdfViewer.OnPdfRenderListener? = null

    private companion object {
        private const val BLOB_FILE_PREFIX = "blob:"
        private const val MIME_PDF = "application/pdf"
    }

    /**
     * Holds the viewer for the PDF on screen; it is released on the next download start while a
     * render listener is set, so at most one viewer is kept.
     */
    private var pdfViewer: PdfViewerInterface? = null
    private val downloader = WebFileDownloader(webView.getContext())

    /**
     * Called when a file is being downloaded.
     */
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        // The previous viewer is released even when the new download is not a PDF; that download
        // then falls through to the normal file download below.
        pdfRenderListener?.let { listener ->
            pdfViewer?.release()
            if (MIME_PDF == mimetype) {
                // The viewer is sized to the full screen and loads the PDF straight from its URL,
                // so nothing is written to storage.
                val pdfViewerInterface = PdfViewer.create(
                    webView,
                    Size(AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight()),
                    null
                )
                pdfViewerInterface.setListener(listener)
                pdfViewerInterface.loadPdf(url)
                pdfViewer = pdfViewerInterface
                return
            }
        }

        // The suspend blob fetch runs on the main thread, so the permission request and toasts
        // that follow also start on the main thread.
        MainScope().launch {
            // Blob URLs are only readable inside the page, so their data is fetched through the blob downloader
            val dataUri = if (url.startsWith(BLOB_FILE_PREFIX)) {
                // If the page cannot supply a data URL, the download is dropped silently with no
                // toast.
                blobDownloaderInterface.getDataUrlSuspend(webView, BlobDownloaderInterface.BlobData(url, mimetype))
                    ?.let(Uri::parse) ?: return@launch
            } else {
                Uri.parse(url)
            }
            // The original URL is passed along with the resolved URI because the cookie lookup and
            // the file name are derived from it.
            downloadWebFile(url, dataUri, contentDisposition, mimetype)
        }
    }

    /**
     * Downloads a file using [WebFileDownloader], asking for the storage permission on older Android versions.
     */
    internal fun downloadWebFile(url: String, dataUri: Uri, contentDisposition: String, mimetype: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFileUsingWebDownloader(url, dataUri, contentDisposition, mimetype)
        } else {
            // Below Android 10, writing to shared storage needs this runtime permission; if any
            // result is denied, the download is skipped without a message.
            Permission.fromStrings(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(
                permissionRequestLauncherOwner.permissionRequestLauncher
            ) { permissionResults ->
                if (permissionResults.allGranted()) {
                    downloadFileUsingWebDownloader(url, dataUri, contentDisposition, mimetype)
                }
            }
        }
    }

    private fun downloadFileUsingWebDownloader(
        url: String,
        dataUri: Uri,
        contentDisposition: String,
        mimetype: String
    ) {
        val fileName: String = createFileName(url, contentDisposition, mimetype)
        val request: WebDownloadRequest.Builder = WebDownloadRequest
            .builder(
                dataUri,
                fileName
            )
            .onDownloadComplete { file ->
                ToastUtil.longToast(
                    R.string.file_downloaded_message,
                    file.fileName
                )
            }
            .onDownloadFailed { cause ->
                ToastUtil.longToast(
                    R.string.error_downloading_file_1,
                    cause
                )
            }

        // Cookies are looked up for the page URL, not the data URI; when there is no cookie, the
        // request is built without one.
        CookieManager.getInstance().getCookie(url)?.let { cookie ->
            request.setCookieString(cookie)
        }
        downloader.download(request.build())
        // This toast appears right after queuing; the completion or failure toast from the builder
        // callbacks follows later.
        ToastUtil.longToast(R.string.downloading_file, fileName)
    }

    /**
     * Picks the name in this order: the filename part of Content-Disposition, then (for non-data
     * URLs) the last URL path segment, then URLUtil's guess, and finally a localized untitled name
     * with an extension from the MIME type.
     */
    private fun createFileName(downloadUrl: String, contentDisposition: String, mimetype: String): String {
        var filename: String? = ""
        for (part in contentDisposition.split(";")) {
            val trimmedPart = part.trim()
            if (trimmedPart.startsWith("filename=")) {
                // The value is taken as written, so for attachment; filename="a.pdf" it keeps the
                // quotes; a part with nothing after the equals sign yields an empty string.
                filename = trimmedPart.split("=").getOrNull(1) ?: ""
                break
            }
        }

        // Data URLs never use a path segment or a guess, so without a header name they go straight
        // to the untitled fallback.
        if (!URLUtil.isDataUrl(downloadUrl)) {
            if (filename.isNullOrEmpty()) {
                filename = Uri.parse(downloadUrl).lastPathSegment ?: ""
            }

            if (filename.isNullOrEmpty()) {
                filename = URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype)
            }
            // A leading and a trailing double quote are removed, so a header value "a.pdf" in
            // quotes becomes a.pdf.
            return filename?.replace("^\"|\"$".toRegex(), "") ?: FileUtil.parseFileName(
                webView.context.getString(
                    R.string.untitled_file_name
                ), mimetype
            )!!
        }

        return filename?.takeIf { it.isNotEmpty() } ?: FileUtil.parseFileName(
            webView.context.getString(
                R.string.untitled_file_name
            ), mimetype
        )!!
    }
}
