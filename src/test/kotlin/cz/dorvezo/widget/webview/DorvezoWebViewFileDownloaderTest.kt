/*
 * Feeds download requests to the web view's downloader and reads the outcome from the Robolectric
 * DownloadManager. A download counts as started only if it adds a row; the test takes the saved
 * name from that row's local URI.
 */
package cz.dorvezo.widget.webview

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.browser.BlobDownloaderInterface
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The web view's download rules: the saved file is named by the Content-Disposition's filename (quotes stripped),
 * else by the URL's last path segment; only http(s) and data URLs are downloaded, any other scheme is reported as an
 * error.
 */
@RunWith(RobolectricTestRunner::class)
class DorvezoWebViewFileDownloaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The permission launcher fails the test if it is ever invoked, so any permission prompt
     * during a download makes the test fail.
     */
    private val downloader = DorvezoWebViewFileDownloader(
        WebView(context), PermissionRequestLauncherOwner { error("no permission is asked from Android Q on") }, BlobDownloaderInterface(),
    )
    private val downloadManager = context.getSystemService(DownloadManager::class.java)

    private fun download(url: String, disposition: String): String? {
        // The row count is taken before the download, so a request that enqueues nothing leaves
        // the count unchanged and the helper returns null.
        val before = downloadManager.query(DownloadManager.Query()).use { it.count }
        downloader.onDownloadStart(url, null, disposition, "application/octet-stream", 10)
        shadowOf(Looper.getMainLooper()).idle()
        return downloadManager.query(DownloadManager.Query()).use {
            // A fresh cursor sits before the first row (position -1), so the loop steps to row
            // count-1, the last row, which is taken as the newest download.
            if (it.count == before) null
            else { while (it.position < it.count - 1) it.moveToNext(); Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).lastPathSegment }
        }
    }

    @Test
    fun fileIsNamedByTheContentDispositionElseByTheUrl() {
        // The URL's last segment is "export", so "report.csv" can only come from the disposition,
        // with its quotes removed.
        assertEquals("report.csv", download("https://portal.example.org/export?id=4", "attachment; filename=\"report.csv\""))
        assertEquals("notes.txt", download("https://portal.example.org/files/notes.txt", "attachment"))
    }

    @Test
    fun otherSchemesAreReportedAsErrors() {
        // An ftp URL enqueues nothing, so the row count is unchanged and the helper returns null.
        assertEquals(null, download("ftp://portal.example.org/files/notes.txt", "attachment"))
        assertTrue(ShadowToast.showedToast(context.getString(R.string.error_downloading_file_1, "Error: wrong url format.")))
    }
}
