/*
 * Runs a file download described by a request and reports its outcome as a flow of nullable URIs.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import android.webkit.URLUtil
import kotlinx.coroutines.flow.Flow

interface WebDownloaderRepository {
    fun downloadFile(request: DownloadRequest): Flow<Uri?>

    data class DownloadRequest(
        val url: String, // String, because it may be an http(s) or a data url
        val mimeType: String,
        val contentDisposition: String = "",
        val cookie: String = "",
        val targetLocation: Uri? = null,
        val notifyComplete: Boolean = false
    ) {
        // Accepts both the http and https schemes by checking each with URLUtil, and returns false
        // for a data URL.
        fun isHttp() = URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)
        fun isData() = URLUtil.isDataUrl(url)
    }
}
