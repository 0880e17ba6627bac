package cz.dorvezo.softphone.browser

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebResourceRequest
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Links on the browser tab's page: a tapped web link that an installed app handles opens that app; one no app
 * handles, or one the page follows without a tap, stays in the tab; a link of a scheme the web view can't load goes
 * to the app for that scheme. (The test plays the page's navigations; Robolectric is told to refuse intents no
 * installed activity takes, as Android does.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabLinkTest {
    private fun link(url: String, tapped: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = tapped
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun install(name: String, filter: IntentFilter) {
        val pm = shadowOf(HomeScreens.context.packageManager)
        val app = ComponentName("org.example.$name", "org.example.$name.Main")
        pm.addActivityIfNotPresent(app)
        pm.addIntentFilterForActivity(app, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun linksOpenTheAppThatHandlesThemOrStayInTheTab() {
        val portal = "http://127.0.0.1:8765/portal/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        install("maps", IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("https"); addDataAuthority("maps.example.org", null) })
        install("mail", IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("mailto") })
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val client = shadowOf(webView).webViewClient
        val app = shadowOf(HomeScreens.context as android.app.Application)
        app.checkActivities(true)

        assertTrue(client.shouldOverrideUrlLoading(webView, link("https://maps.example.org/place/1", tapped = true)))
        assertEquals(Uri.parse("https://maps.example.org/place/1"), app.nextStartedActivity.data)
        assertFalse(client.shouldOverrideUrlLoading(webView, link("https://maps.example.org/place/2", tapped = false)))
        assertFalse(client.shouldOverrideUrlLoading(webView, link("${portal}page2", tapped = true)))
        assertNull(app.nextStartedActivity)

        assertTrue(client.shouldOverrideUrlLoading(webView, link("mailto:support@example.org", tapped = false)))
        assertEquals(Uri.parse("mailto:support@example.org"), app.nextStartedActivity.data)
    }
}
