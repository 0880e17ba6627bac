package cz.dorvezo.softphone.browser

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A file download started by the browser tab's page goes through the web view's download listener to the
 * system DownloadManager, named after the page's Content-Disposition, into the app's storage; when the DownloadManager
 * reports it complete, the user is told the file is saved (the toasts' texts are the app's string keys). (The test plays the page's download and the
 * DownloadManager's completion.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabDownloadJobTest {
    @Test
    fun pageDownloadIsHandedToTheDownloadManagerAndItsCompletionIsShown() {
        val portal = "http://127.0.0.1:8765/portal/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val file = "http://127.0.0.1:8765/portal/files/42"

        shadowOf(webView).downloadListener.onDownloadStart(file, null, "attachment; filename=\"invoice.pdf\"", "application/pdf", 1234)
        HomeScreens.idle()
        val downloadManager = HomeScreens.context.getSystemService(DownloadManager::class.java)
        val id = downloadManager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(shadowOf(downloadManager).getRequest(id))
        assertEquals(file, request.uri.toString())
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/invoice.pdf"))
        assertEquals(HomeScreens.context.getString(R.string.downloading_file, "invoice.pdf"), ShadowToast.getTextOfLatestToast())

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL)
        HomeScreens.context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        HomeScreens.idle()
        assertEquals(HomeScreens.context.getString(R.string.file_downloaded_message, "invoice.pdf"), ShadowToast.getTextOfLatestToast())
    }
}
