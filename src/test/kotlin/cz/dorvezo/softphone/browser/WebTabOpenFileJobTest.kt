package cz.dorvezo.softphone.browser

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A page on the browser tab (with allowIPCInCustomTab on) hands a file to the app to be opened by the system;
 * the app caches it and opens it in the device's viewer for its type with a read grant. (The test plays the page's
 * message.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabOpenFileJobTest {
    @Test
    fun pageFileIsOpenedInTheDevicesViewer() {
        val pm = shadowOf(HomeScreens.context.packageManager)
        val viewer = ComponentName("org.example.viewer", "org.example.viewer.Main")
        pm.addActivityIfNotPresent(viewer)
        pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain")
        })
        val (_, page, bridge) = WebTabPage.open()

        bridge.onMessage("""{"id": 3, "method": "openFile", "name": "notes.txt", "mimeType": "text/plain", "content": "hello", "handling": "OpenBySystem"}""")
        HomeScreens.idle()
        val opened = shadowOf(HomeScreens.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("text/plain", opened.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertEquals("hello", HomeScreens.context.contentResolver.openInputStream(opened.data!!)!!.reader().readText())
    }
}
