/*
 * Checks the web registration flow as far as its provisioning link. The app is launched first. The
 * WebLogin route is then opened directly from an intent that Router.createIntent builds. The
 * WebView is found in the window's view tree. Its client is then given two navigations built by
 * request(). An ordinary https page must not be overridden. A csc provisioning link must be
 * overridden and must end in a finished download for alice.
 */
package cz.dorvezo.cloudsoftphone

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.RegistrationRoutes
import cz.dorvezo.build.server.ProvisioningServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Login on the web: the web login route shows the registration page; a page link that is no provisioning link stays in
 * the page, and the provisioning link the page ends with downloads that account. (No web page loads under
 * Robolectric: the test plays the page's navigations through the screen's own web client.)
 */
@RunWith(RobolectricTestRunner::class)
class WebLoginTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()

    @After
    fun stop() = server.close()

    @Test
    fun theRegistrationPagesProvisioningLinkDownloadsTheAccount() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // launchApp runs before the route intent is built, so the app's startup and routes are in
        // place when Router.createIntent is called.
        launchApp()
        val intent = Router.createIntent(context) { destination(RegistrationRoutes.WebLogin()) }.intent
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        // Two seconds of looper time let the screen build its WebView and attach its client before
        // find searches for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val webView = find(activity.window.decorView, WebView::class.java)!!
        val client = shadowOf(webView).webViewClient
        // The false result means the client leaves this https URL for the WebView to load, so no
        // download starts from it.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.org/register/step2")))
        // The true result means the client handles the csc link itself. This is what starts the
        // download that awaitDownload waits for.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("csc:alice:wonder-1@acme")))
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("/account?") && "username=alice" in it })
    }

    /**
     * Builds a main-frame GET with a gesture, no redirect and no headers. Only the URL varies
     * between the two navigations.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Searches depth-first, checking each view before its children and walking the children in
     * index order. It returns the first view of the given type, or null if the subtree has none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }
}
