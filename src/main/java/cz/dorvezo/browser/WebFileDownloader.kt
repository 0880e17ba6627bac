/*
 * Routes a WebDownloadRequest by uri scheme: http and https go to the system DownloadManager, data
 * urls are decoded and written through FileStorage, and any other scheme fails at once through
 * onDownloadFailed. HTTP downloads are tracked in a map keyed by DownloadManager id, and the
 * receiver registers itself when that map is empty before an enqueue and unregisters once a
 * completion broadcast empties it again. Data urls are saved on a one-off background thread and
 * their callback is posted to the main looper.
 */
package cz.dorvezo.browser

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.core.content.ContextCompat

import cz.dorvezo.data.DataUrl
import cz.dorvezo.libsoftphone.filestorage.FileStorage
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.filestorage.FileUtil

import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads file from url.
 */
internal class WebFileDownloader(
    private val context: Context,
) {
    /**
     * Downloads file from server using Android's DownloadManager  system.
     */
    private val httpDownloader = object : BroadcastReceiver() {
        // Resolved when the downloader is constructed, so a missing DownloadManager service throws
        // there rather than on the first download.
        private val downloadManager =
            checkNotNull(ContextCompat.getSystemService(context, DownloadManager::class.java))
        // Holds every HTTP download still waiting for its completion broadcast; its emptiness also
        // tells whether the receiver is currently registered.
        private val requestMap =
            mutableMapOf<Long, WebDownloadRequest>()

        // Must run before the new id is put into the map, because the empty check is the only
        // registration flag.
        private fun registerSelfIfFirst() {
            if (requestMap.isEmpty()) {
                ContextCompat.registerReceiver(
                    context,
                    this,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED,
                )
            }
        }

        private fun unregisterSelfIfLast() {
            if (requestMap.isEmpty()) {
                context.unregisterReceiver(this)
            }
        }

        // Throws for non-http schemes, and createTargetUri throws for names escaping the storage
        // directory; these exceptions reach the caller of download() instead of the failure
        // callback.
        fun enqueue(request: WebDownloadRequest) {
            if (!isHttp(request.uri)) {
                throw IllegalArgumentException("Error: wrong url format.")
            }
            val destinationUri = createTargetUri(request)

            val downloadRequest = DownloadManager.Request(request.uri).apply {
                setDestinationUri(destinationUri)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                if (!TextUtils.isEmpty(request.cookiesString)) {
                    addRequestHeader("Cookie", request.cookiesString)
                }
            }

            // Registration happens before enqueue so the receiver is already listening when the
            // system reports the download.
            registerSelfIfFirst()
            val requestId = downloadManager.enqueue(downloadRequest)
            requestMap[requestId] = request
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // A missing extra yields -1, which matches no entry, so the broadcast is ignored apart
            // from the cleanup below.
            val requestId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)

            val request = requestMap[requestId]
            if (request != null) {
                // DownloadManager returns null here when the download did not finish successfully,
                // which is what routes to the failure path.
                val fileUri: Uri? = downloadManager.getUriForDownloadedFile(requestId)
                if (fileUri != null) {
                    request.callback.onDownloadComplete?.invoke(WebFileData(request.fileName, fileUri))
                } else {
                    request.callback.onDownloadFailed?.invoke(getFailureReason(requestId))
                }
            }
            // Removal and the unregister check run for every broadcast; the receiver is dropped
            // right after the last tracked download ends.
            requestMap.remove(requestId)
            unregisterSelfIfLast()
        }

        // Queries only the failed row for this id, so a download that ended without STATUS_FAILED
        // reads as unknown.
        private fun getFailureReason(requestId: Long): String {
            DownloadManager.Query().run {
                setFilterById(requestId)
                setFilterByStatus(DownloadManager.STATUS_FAILED)

                downloadManager.query(this).use {
                    if (!it.moveToFirst()) {
                        // unknown error
                        return "Error: unknown reason."
                    }

                    val reasonCodeColumn = it.getColumnIndex(DownloadManager.COLUMN_REASON)
                    if (reasonCodeColumn < 0) {
                        // unknown error
                        return "Error: unknown reason."
                    }

                    // HTTP errors
                    val reasonCode = it.getInt(reasonCodeColumn)
                    // Codes below 1000 are reported as HTTP statuses, for example 404 gives "HTTP
                    // status: 404"; larger codes are matched against the DownloadManager ERROR_
                    // constants, and anything unlisted is unknown.
                    return when {
                        reasonCode < 0 -> "Error: unknown reason."
                        reasonCode < 1000 -> "HTTP status: $reasonCode"

                        // DownloadManager errors
                        reasonCode == DownloadManager.ERROR_FILE_ERROR ->
                            "Error: File error."

                        reasonCode == DownloadManager.ERROR_HTTP_DATA_ERROR ->
                            "Error: HTTP data error."

                        reasonCode == DownloadManager.ERROR_DEVICE_NOT_FOUND ->
                            "Error: Device not found."

                        reasonCode == DownloadManager.ERROR_FILE_ALREADY_EXISTS ->
                            "Error: File already exists."

                        reasonCode == DownloadManager.ERROR_INSUFFICIENT_SPACE ->
                            "Error: Insufficient space."

                        reasonCode == DownloadManager.ERROR_TOO_MANY_REDIRECTS ->
                            "Error: Too many redirects."

                        reasonCode == DownloadManager.ERROR_UNHANDLED_HTTP_CODE ->
                            "Error: Unhandled HTTP code."

                        reasonCode == DownloadManager.ERROR_CANNOT_RESUME ->
                            "Error: Cannot resume."

                        else -> "Error: unknown reason."
                    }
                }
            }
        }
    }
    /**
     * Shared FileStorage used both to save data url contents and to pick the DownloadManager
     * target directory.
     */
    private val fsm: FileStorage = FileStorageManager.getInstance()

    private val handler = Handler(Looper.getMainLooper())

    fun download(request: WebDownloadRequest) {
        when {
            isHttp(request.uri) -> downloadHttp(request)
            isData(request.uri) -> downloadData(request)
            else -> {
                request.callback.onDownloadFailed?.invoke("Error: wrong url format.")
            }
        }
    }

    private fun downloadHttp(request: WebDownloadRequest) {
        httpDownloader.enqueue(request)
    }

    private fun downloadData(request: WebDownloadRequest) {
        if (!isData(request.uri)) {
            throw IllegalArgumentException("Error: wrong url format.")
        }
        val dataUrl = DataUrl.fromUri(request.uri)
        // A data url that DataUrl cannot parse fails synchronously on the caller's thread.
        if (dataUrl == null) {
            request.callback.onDownloadFailed?.invoke("Error: wrong url format.")
            return
        }

        // A fresh single-thread executor per call; shutdown right after execute still lets the
        // queued save run, then the thread ends.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // A null result from save is the only failure signal and becomes the "failed to save
            // file" message.
            val resultUri = fsm.save(
                dataUrl.data,
                request.fileName,
                request.fileStorageContentType,
                0
            )
            // Posts to the main looper so data url callbacks run on the main thread, not on the
            // executor thread.
            handler.post {
                if (resultUri != null) {
                    request.callback.onDownloadComplete?.invoke(WebFileData(request.fileName, resultUri))
                } else {
                    request.callback.onDownloadFailed?.invoke("Error: failed to save file.")
                }
            }
        }
        executor.shutdown()
    }

    /**
     * Builds a file uri inside the FileStorage directory chosen by content type and the media type
     * FileUtil derives from the file name.
     */
    private fun createTargetUri(request: WebDownloadRequest): Uri {
        val mediaType = FileUtil.getMediaType(request.fileName)
        val directory = fsm.getStorageDirectory(request.fileStorageContentType, mediaType, 0)
        val file = File(directory, request.fileName)

        val basePath = File(directory, ".").canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve ".." and links: with directory /d, the name "a/../../x" becomes
        // /x, which lacks the "/d/" prefix and throws; trimEnd keeps a root base "/" from turning
        // into "//".
        if (!filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
            throw IllegalArgumentException("Error: wrong file name.")
        }

        return Uri.fromFile(file)
    }

    companion object {
        /**
         * Scheme comparison is exact string equality against the scheme stored in the Uri.
         */
        private fun isHttp(uri: Uri) =
            uri.scheme == "http" || uri.scheme == "https"

        private fun isData(uri: Uri) =
            uri.scheme == "data"
    }
}
