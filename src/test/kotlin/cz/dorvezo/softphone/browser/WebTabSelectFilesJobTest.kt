package cz.dorvezo.softphone.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A page on the browser tab (with allowIPCInCustomTab on) asks through its IPC channel for a file; the engine
 * hands the request to the tab's select-files capability, which opens the app's file chooser, copies the document the
 * user picks and gives the copy to the engine, which passes it to the page. (The test plays the page's message and
 * the system picker's answer.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabSelectFilesJobTest {
    @Test
    fun pageAsksForAFileAndGetsTheCopyOfThePickedDocument() {
        val (activity, page, bridge) = WebTabPage.open()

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
