package cz.dorvezo.softphone.browser

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebView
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
 * A link the browser tab's page opens in a new window (a tap on a target=_blank link) is handed to the device's
 * browser as an ACTION_VIEW intent; a window a script opens without the user's tap is refused. Popup windows shown in
 * the tab's own dialog (WebViewCustomTabHandler) need ChromeClientHandler.setAllowPopups, which the code never calls.
 * (The test plays the page's window request and the new window's first navigation.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabNewWindowJobTest {
    @Test
    fun linkOpenedInANewWindowGoesToTheDeviceBrowser() {
        val portal = "http://127.0.0.1:8765/portal/"
        val pm = shadowOf(HomeScreens.context.packageManager)
        pm.setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val chrome = shadowOf(webView).webChromeClient
        fun windowRequest() = Message.obtain(Handler(Looper.getMainLooper()), 0, webView.WebViewTransport())

        assertFalse(chrome.onCreateWindow(webView, false, false, windowRequest()))

        val request = windowRequest()
        assertTrue(chrome.onCreateWindow(webView, false, true, request))
        val window = (request.obj as WebView.WebViewTransport).webView
        assertTrue(shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, "https://example.org/help"))
        HomeScreens.idle()
        val opened = shadowOf(HomeScreens.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/help"), opened.data)
    }
}
