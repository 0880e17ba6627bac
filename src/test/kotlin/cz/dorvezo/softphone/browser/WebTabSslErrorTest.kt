package cz.dorvezo.softphone.browser

import android.content.pm.PackageManager
import android.view.View
import android.webkit.SslErrorHandler
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A certificate error on the browser tab's page replaces the page with the error view, offering only to go on;
 * going on hides the error and lets the load proceed. Before the error, the error views are hidden. (The test plays the WebView's report of the error.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabSslErrorTest {
    @Test
    fun certificateErrorShowsTheErrorViewAndContinueProceeds() {
        val portal = "https://127.0.0.1:8766/portal/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val tab = HomeScreens.tab(activity, WebTabFragment::class.java)
        val webView = tab.webViewOwner.webView
        var proceeded = false
        val handler = object : SslErrorHandler() {
            override fun proceed() { proceeded = true }
        }

        // Before any error the error views are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(tab.binding.webViewErrorContainer.visibility, tab.binding.webViewWebErrorContainer.visibility))
        assertFalse(tab.binding.webViewSslErrorContinueButton.isShown)

        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler, null)
        HomeScreens.idle()
        with(tab.binding) {
            assertEquals(View.VISIBLE, webViewErrorContainer.visibility)
            assertEquals(View.GONE, webViewContainer.visibility)
            assertEquals(View.VISIBLE, webViewSslErrorContinueButton.visibility)
            assertEquals(View.GONE, webViewErrorRetryButton.visibility)

            webViewSslErrorContinueButton.performClick()
            assertTrue(proceeded)
            assertEquals(View.GONE, webViewErrorContainer.visibility)
            assertEquals(View.VISIBLE, webViewContainer.visibility)
        }
    }
}
