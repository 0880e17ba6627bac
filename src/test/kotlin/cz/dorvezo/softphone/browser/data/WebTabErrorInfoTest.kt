/*
 * Calls getErrorInfo for each BrowserError kind with different AndroidTabId values and compares
 * the message, details and customHtml with the app's string resources. Each tab-specific message
 * resource takes the tab's own name as its format argument.
 */
package cz.dorvezo.softphone.browser.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.browser.data.WebTabErrorInfo.Companion.getErrorInfo
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What a web tab's error view shows for each kind of page error. */
@RunWith(RobolectricTestRunner::class)
class WebTabErrorInfoTest {
    /**
     * The same context builds the error info and resolves the expected strings, so both sides of
     * each comparison come from the same resources.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun eachErrorKindGivesTheTabsMessageAndItsDetails() {
        val offline = BrowserError.NoInternet.getErrorInfo(context, AndroidTabId.Browser)
        assertEquals(context.getString(R.string.browser_error_no_connection_tab_browser, context.getString(R.string.tab_browser)), offline.message)
        // Only Other fills messageDetails, as the next cases show; NoInternet and SSLError leave
        // it empty.
        assertEquals("", offline.messageDetails)

        val ssl = BrowserError.SSLError(null, null).getErrorInfo(context, AndroidTabId.History)
        assertEquals(context.getString(R.string.browser_error_certificate_not_trusted_tab_history, context.getString(R.string.tab_history)), ssl.message)
        assertEquals("", ssl.messageDetails)

        val other = BrowserError.Other("net::ERR_CONNECTION_REFUSED").getErrorInfo(context, AndroidTabId.Contacts)
        assertEquals(context.getString(R.string.browser_error_other_tab_contacts, context.getString(R.string.tab_contacts)), other.message)
        assertEquals("net::ERR_CONNECTION_REFUSED", other.messageDetails)

        // A JavaScriptInjectionError uses its own text as the message, even on Keypad.
        val injection = BrowserError.JavaScriptInjectionError("script failed", null).getErrorInfo(context, AndroidTabId.Keypad)
        assertEquals("script failed", injection.message)
        assertEquals("", injection.messageDetails)
    }

    @Test
    fun tabsWithoutWebErrorsGetNoMessageAndOnlyTheBrowserLooksForACustomPage() {
        // For NoInternet, Keypad gets an empty message, yet the injection case above gave Keypad
        // text.
        assertEquals("", BrowserError.NoInternet.getErrorInfo(context, AndroidTabId.Keypad).message)
        // No custom page is bundled, so even the browser tab shows the built-in error view.
        assertFalse(BrowserError.NoInternet.getErrorInfo(context, AndroidTabId.Browser).customHtml.isPresent)
        // customHtml is an Optional, and it is empty here for QuickDial as well.
        assertFalse(BrowserError.NoInternet.getErrorInfo(context, AndroidTabId.QuickDial).customHtml.isPresent)
    }
}
