/*
 * Describes one download: the source uri, the target file name, an optional Cookie header value, a
 * content type handed to FileStorage, and optional success and failure callbacks. The Builder
 * collects these through chainable setters, each returning the same builder, and build() packs
 * both callbacks into one Callback; callbacks that were never set stay null and the downloader
 * skips invoking them.
 */
package cz.dorvezo.browser

import android.net.Uri

data class WebDownloadRequest(
    val uri: Uri,
    val fileName: String,
    val cookiesString: String,
    val fileStorageContentType: Int,
    val callback: Callback,
) {
    data class Callback(
        val onDownloadComplete: ((data: WebFileData) -> Unit)?,
        val onDownloadFailed: ((error: String) -> Unit)?,
    )

    /**
     * Provides convenient way to construct [WebDownloadRequest]. A builder requires [uri] and [fileName].
     */
    class Builder(internal val uri: Uri, val fileName: String) {
        private var cookiesString = ""
        /**
         * Default content type used when setFileStorageContentType is never called; the empty
         * cookiesString default makes the downloader omit the Cookie header.
         */
        private var fileStorageContentType = 4
        private var onDownloadComplete: ((WebFileData) -> Unit)? = null
        private var onDownloadFailed: ((String) -> Unit)? = null

        fun build() = WebDownloadRequest(
            uri,
            fileName,
            cookiesString,
            fileStorageContentType,
            Callback(
                onDownloadComplete,
                onDownloadFailed,
            ),
        )

        fun setCookieString(cookiesString: String) = apply { this.cookiesString = cookiesString }

        fun setFileStorageContentType(fileStorageContentType: Int) =
            apply { this.fileStorageContentType = fileStorageContentType }

        fun onDownloadComplete(onDownloadComplete: (WebFileData) -> Unit) =
            apply { this.onDownloadComplete = onDownloadComplete }

        fun onDownloadFailed(onDownloadFailed: (String) -> Unit) =
            apply { this.onDownloadFailed = onDownloadFailed }
    }

    companion object {
        fun builder(uri: Uri, fileName: String) = Builder(uri, fileName)
    }
}
