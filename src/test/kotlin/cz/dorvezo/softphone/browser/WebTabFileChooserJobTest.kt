/*
 * Calls the browser tab's WebChromeClient file-chooser callback with a hand-built
 * FileChooserParams for a PDF input, then follows the request through the app's option sheet to
 * the system picker and back. The lambda given as the callback stores whatever Uri array reaches
 * it in picked, so the last assertion sees exactly what the page would receive. The steps must run
 * in order: the sheet has to be shown and its option clicked before a started-for-result intent
 * exists, and receiveResult needs that intent to route the answer.
 */
package cz.dorvezo.softphone.browser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.LinearLayout
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A page's file input on the browser tab opens the app's file chooser sheet; its files option asks the system
 * for a document of the page's type, and the document the user picks is handed back to the page. (The test plays the
 * page's request and the picker's answer.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabFileChooserJobTest {
    @Test
    fun pageFileInputOpensThePickerAndGetsThePickedDocument() {
        val portal = "http://127.0.0.1:8765/portal/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        // Camera and storage permissions are granted up front, before home opens.
        shadowOf(HomeScreens.context as android.app.Application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        var picked: Array<Uri>? = null
        // createIntent's type matches getAcceptTypes, and the assertions below expect
        // ACTION_GET_CONTENT with this same type on the started picker intent.
        val pdfInput = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        }

        // The chrome client is called directly, and the lambda serves as the ValueCallback that
        // fills picked.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { picked = it }, pdfInput)
        HomeScreens.idle()
        val options = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.file_chooser_options_menu)
        // Exactly one option is expected for this input, so child 0 is the files option that is
        // clicked next.
        assertEquals(1, options.childCount)
        options.getChildAt(0).performClick()
        HomeScreens.idle()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pickerIntent.intent.action)
        assertEquals("application/pdf", pickerIntent.intent.type)

        val document = Uri.parse("content://docs.test/document/7")
        // receiveResult matches the answer to the started intent and delivers RESULT_OK with the
        // document as the result's data.
        shadowOf(activity).receiveResult(pickerIntent.intent, Activity.RESULT_OK, Intent().setData(document))
        HomeScreens.idle()
        // assertArrayEquals compares element by element, so this also fails if the callback was
        // never called and picked is still null.
        assertArrayEquals(arrayOf(document), picked)
    }
}
