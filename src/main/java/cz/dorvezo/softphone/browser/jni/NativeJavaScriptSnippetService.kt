/*
 * Turns a tab identifier into a numeric tab kind and asks the native function for the JavaScript
 * to inject into the page at a URL. The public companion function maps the AndroidTabId through
 * TabKind first. A null id or any other tab makes it return null, so the external call only runs
 * for the four mapped tabs.
 */
package cz.dorvezo.softphone.browser.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import kotlin.jvm.JvmStatic

class NativeJavaScriptSnippetService {

    companion object {
        fun getJavaScriptForInjection(
            url: String,
            tabId: AndroidTabId?,
        ): InjectionResult? {
            val type = TabKind.fromWebTabUseCase(tabId) ?: return null
            // The enum's Int value is what reaches the external function, not the enum itself.
            return getJavaScriptForInjection(url, type.value)
        }

        @JvmStatic
        @JNI
        private external fun getJavaScriptForInjection(url: String, tabKind: Int): InjectionResult
    }

    enum class TabKind(val value: Int) {
        BROWSER(0),
        QUICK_DIAL(1),
        HISTORY(2),
        CONTACTS(3);

        companion object {
            fun fromWebTabUseCase(tabType: AndroidTabId?): TabKind? {
                return when (tabType) {
                    AndroidTabId.Browser ->  BROWSER
                    AndroidTabId.QuickDial -> QUICK_DIAL
                    AndroidTabId.History -> HISTORY
                    AndroidTabId.Contacts -> CONTACTS
                    else -> null
                }
            }
        }
    }
}
