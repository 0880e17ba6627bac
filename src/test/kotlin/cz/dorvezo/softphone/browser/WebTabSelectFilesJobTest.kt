package cz.dorvezo.softphone.browser

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.LinearLayout
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.host.ShadowScriptRecordingWebView
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.browser.ipc.mediator.IPCWebViewInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * J23: a page on the browser tab (with allowIPCInCustomTab on) asks through its IPC channel for a file; the engine
 * hands the request to the tab's select-files capability, which opens the app's file chooser, copies the document the
 * user picks and gives the copy to the engine, which passes it to the page. (The test plays the page's message and
 * the system picker's answer.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabSelectFilesJobTest {
    @Test
    fun pageAsksForAFileAndGetsTheCopyOfThePickedDocument() {
        val portal = "http://127.0.0.1:8765/portal/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf(
                "tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal,
                "externalBrowserTab" to false, "allowIPCInCustomTab" to true,
            ),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
        page.webViewClient.onPageStarted(webView, portal, null)
        val bridge = page.getJavascriptInterface("_AndroidInterface") as IPCWebViewInterface

        bridge.onMessage("""{"id": 5, "method": "selectFiles", "accept": ["text/plain"], "max": 1}""")
        HomeScreens.idle()
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.file_chooser_options_menu).getChildAt(0).performClick()
        HomeScreens.idle()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("text/plain", pickerIntent.intent.type)
        val document = File(HomeScreens.context.filesDir, "notes.txt").apply { writeText("hello") }
        shadowOf(activity).receiveResult(pickerIntent.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        HomeScreens.idle()

        val answer = page.lastEvaluatedJavascript.removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")
        val file = JSONObject(answer).getJSONArray("result").getJSONObject(0)
        assertEquals(5, JSONObject(answer).getInt("id"))
        assertEquals(listOf("notes.txt", "text/plain", "hello"), listOf(file["name"], file["mimeType"], file["content"]))
    }
}
