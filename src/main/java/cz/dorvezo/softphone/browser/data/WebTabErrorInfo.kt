/*
 * Builds the headline, detail text and optional replacement page that a web tab shows when loading
 * fails. getErrorInfo picks the headline from the error kind and the tab, the detail line from
 * data carried by the error, and the custom page from the tab alone. The three private helpers
 * each format a tab-specific resource string, passing the tab's own display name as the argument.
 * Tabs outside the six listed ones get empty headlines, and only the Browser tab can get a custom
 * page.
 */
package cz.dorvezo.softphone.browser.data

import android.content.Context
import android.net.http.SslError
import cz.dorvezo.browser.BrowserUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import java.io.File
import java.util.Optional

/**
 * Holds a headline, a detail line that may be empty, and optional HTML text read from a local
 * file.
 */
data class WebTabErrorInfo(val message: String, val messageDetails: String, val customHtml: Optional<String>) {
    companion object {
        /**
         * The headline and custom page depend on the tab, while the details depend only on the
         * error.
         */
        internal fun BrowserError.getErrorInfo(context: Context, tabType: AndroidTabId): WebTabErrorInfo {
            val message = when (this) {
                // Three error kinds go through the tab-specific helpers; a JavaScript injection
                // error reuses its own title instead, so its headline is the same on every tab.
                BrowserError.NoInternet -> tabType.getNetworkErrorDescription(context)
                is BrowserError.SSLError -> tabType.getSslErrorDescription(context)
                is BrowserError.Other -> tabType.getOtherErrorDescription(context)
                is BrowserError.JavaScriptInjectionError -> title
            }

            // No-internet errors carry no details, and for the other kinds a null value becomes an
            // empty string, so details is never null; for example an SSLError whose error is null
            // gives "".
            val details = if (this != BrowserError.NoInternet) {
                when (this) {
                    is BrowserError.SSLError -> error?.toString()
                    is BrowserError.Other -> this.message
                    is BrowserError.JavaScriptInjectionError -> description
                } ?: ""
            } else ""

            // The custom page is looked up on every call, whatever the error kind.
            return WebTabErrorInfo(message, details, tabType.getCustomWebErrorPage())
        }

        /**
         * Each branch fills the format string with that tab's display name; an unlisted tab
         * returns an empty string.
         */
        private fun AndroidTabId.getNetworkErrorDescription(context: Context): String =
            when (this) {
                AndroidTabId.LinkupMessaging ->
                    context.getString(R.string.browser_error_no_connection_tab_linkup_messaging, context.getString(R.string.tab_linkup_messaging))
                AndroidTabId.Conferencing ->
                    context.getString(R.string.browser_error_no_connection_tab_conferencing, context.getString(R.string.tab_conferencing))
                AndroidTabId.Browser ->
                    context.getString(R.string.browser_error_no_connection_tab_browser, context.getString(R.string.tab_browser))
                AndroidTabId.QuickDial ->
                    context.getString(R.string.browser_error_no_connection_tab_quick_dial, context.getString(R.string.tab_quick_dial))
                AndroidTabId.History ->
                    context.getString(R.string.browser_error_no_connection_tab_history, context.getString(R.string.tab_history))
                AndroidTabId.Contacts ->
                    context.getString(R.string.browser_error_no_connection_tab_contacts, context.getString(R.string.tab_contacts))
                else -> ""
            }

        /**
         * Uses the same tab mapping as the no-connection helper, but with certificate-not-trusted
         * strings.
         */
        private fun AndroidTabId.getSslErrorDescription(context: Context): String =
            when (this) {
                AndroidTabId.LinkupMessaging ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_linkup_messaging, context.getString(R.string.tab_linkup_messaging))
                AndroidTabId.Conferencing ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_conferencing, context.getString(R.string.tab_conferencing))
                AndroidTabId.Browser ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_browser, context.getString(R.string.tab_browser))
                AndroidTabId.QuickDial ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_quick_dial, context.getString(R.string.tab_quick_dial))
                AndroidTabId.History ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_history, context.getString(R.string.tab_history))
                AndroidTabId.Contacts ->
                    context.getString(R.string.browser_error_certificate_not_trusted_tab_contacts, context.getString(R.string.tab_contacts))
                else -> ""
            }

        /**
         * Uses the same mapping again with the generic-error strings, so a new tab needs a branch
         * in all three helpers.
         */
        private fun AndroidTabId.getOtherErrorDescription(context: Context): String =
            when (this) {
                AndroidTabId.LinkupMessaging ->
                    context.getString(R.string.browser_error_other_tab_linkup_messaging, context.getString(R.string.tab_linkup_messaging))
                AndroidTabId.Conferencing ->
                    context.getString(R.string.browser_error_other_tab_conferencing, context.getString(R.string.tab_conferencing))
                AndroidTabId.Browser ->
                    context.getString(R.string.browser_error_other_tab_browser, context.getString(R.string.tab_browser))
                AndroidTabId.QuickDial ->
                    context.getString(R.string.browser_error_other_tab_quick_dial, context.getString(R.string.tab_quick_dial))
                AndroidTabId.History ->
                    context.getString(R.string.browser_error_other_tab_history, context.getString(R.string.tab_history))
                AndroidTabId.Contacts ->
                    context.getString(R.string.browser_error_other_tab_contacts, context.getString(R.string.tab_contacts))
                else -> ""
            }

        // custom error page
        private fun AndroidTabId.getCustomWebErrorPage(): Optional<String> {
            // Only the Browser tab has a page name; any other tab maps to null and ends in an
            // empty Optional.
            val memScreenName = when (this) {
                AndroidTabId.Browser -> "browser_tab_web_error"
                else -> null
            }
            // Searches the html directory for the name with either extension, and drops content
            // that is empty or only whitespace, so callers get an empty Optional rather than a
            // blank page.
            return memScreenName?.let { friendlyName ->
                BrowserUtil.getLocalHTML(File("html"), friendlyName, arrayOf(".htm", ".html"))
                    .filter { s -> s.isNotEmpty() && !s.isBlank() }
            } ?: Optional.empty()
        }
    }
}
