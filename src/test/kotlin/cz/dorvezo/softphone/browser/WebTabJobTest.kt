package cz.dorvezo.softphone.browser

import android.content.pm.PackageManager
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EnginePreferenceStore
import cz.dorvezo.build.engine.EngineWebTabs
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.browser.jni.NativeJavaScriptSnippetService.TabKind
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import cz.dorvezo.build.host.ShadowScriptRecordingWebView

/**
 * The browser tab of the legacy home loads the base URL the engine builds from the customTabUrl setting, with
 * the user agent of the webUserAgent setting, injects the engine's script when the page starts and, once the
 * allowIPCInCustomTab setting is on, answers the page's IPC request through the engine's mediator. (Robolectric's
 * WebView runs no page: the test plays the page's start and its message.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabJobTest {
    @Test
    fun browserTabLoadsThePortalInjectsTheScriptAndAnswersThePage() {
        val portal = "http://127.0.0.1:8765/portal/"
        EngineWebTabs.setSnippet(TabKind.BROWSER.value, portal, "window.portalReady = true;")
        // The device has a WebView (Util.isWebViewAvailable asks the package manager).
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf(
                "tabOrder" to "keypad,browser", "userTabOrder" to "", "customTabUrl" to portal,
                "externalBrowserTab" to false, "webUserAgent" to "Softphone-Test/1.0", "allowIPCInCustomTab" to false,
            ),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
        assertEquals(portal, page.lastLoadedUrl)
        assertEquals("Softphone-Test/1.0", webView.settings.userAgentString)

        page.webViewClient.onPageStarted(webView, portal, null)
        assertTrue("window.portalReady = true;" in page.evaluated)
        assertTrue(page.evaluated.none { it.contains("window.dorvezo = ") })

        EnginePreferenceStore.set("allowIPCInCustomTab", true)
        HomeScreens.idle()
        page.webViewClient.onPageStarted(webView, portal, null)
        assertTrue(page.evaluated.any { it.contains("window.dorvezo = { messageChannel") })
        val bridge = page.getJavascriptInterface("_AndroidInterface") as cz.dorvezo.softphone.browser.ipc.mediator.IPCWebViewInterface
        bridge.onMessage("""{"id": 7, "method": "devicePerformanceProfile"}""")
        HomeScreens.idle()
        val answer = page.lastEvaluatedJavascript.removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")
        assertEquals(7, JSONObject(answer).getInt("id"))
        assertTrue(answer, JSONObject(answer).getString("result") in setOf("Low", "Medium", "High"))
    }
}
