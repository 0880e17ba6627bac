/*
 * Bundles each download start reported by the WebView into one DownloadInfo value. It passes every
 * download to `onDownload` without filtering or changing it.
 */
package cz.dorvezo.android.reactive.softphone.webview.client.features

import cz.dorvezo.android.reactive.softphone.webview.client.Downloads

class DownloadsObserver(private val onDownload: (downloadInfo: DownloadInfo) -> Unit): Downloads {

    data class DownloadInfo(
        val url: String,
        val userAgent: String,
        val contentDisposition: String,
        val mimetype: String,
        val contentLength: Long,
    )

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        /**
         * `contentLength` is forwarded as the WebView reports it. It may not be a real size when
         * the server gives none.
         */
        onDownload(
            DownloadInfo(
                url = url,
                userAgent = userAgent,
                contentDisposition = contentDisposition,
                mimetype = mimetype,
                contentLength = contentLength,
            )
        )
    }
}
