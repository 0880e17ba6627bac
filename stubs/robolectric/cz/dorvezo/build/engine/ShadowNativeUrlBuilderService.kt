package cz.dorvezo.build.engine

import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.BrowserOptions
import cz.dorvezo.softphone.browser.jni.NativeUrlBuilderService
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.URI

/**
 * Engine stand-in (a Robolectric shadow): the engine builds a web tab's base URL from the settings. Here the base
 * URL of a tab is the URL setting the app names for it (customTabUrl for the browser tab, quickdialTabUrl,
 * historyTabUrl, contactsTabUrl), read from the engine's store; a tab without such a setting, or with it empty, has
 * none (null, and nothing on its belt). A smart link's relative part is resolved against the base URL.
 */
@Implements(NativeUrlBuilderService::class)
class ShadowNativeUrlBuilderService {
    companion object {
        private fun settingOf(tabId: AndroidTabId?): String? = when (tabId) {
            AndroidTabId.Browser -> "customTabUrl"
            AndroidTabId.QuickDial -> "quickdialTabUrl"
            AndroidTabId.History -> "historyTabUrl"
            AndroidTabId.Contacts -> "contactsTabUrl"
            else -> null
        }

        @Implementation @JvmStatic
        fun getBaseUrl(tabId: AndroidTabId?): String? {
            val name = settingOf(tabId) ?: return null
            return (EnginePreferenceStore.get(Preferences.ROKey<String>(name)) as? String)?.takeIf { it.isNotEmpty() }
        }

        @Implementation @JvmStatic
        fun buildUrlFromAppPath(tabId: AndroidTabId?, appPath: String?): String? = resolve(getBaseUrl(tabId), appPath)

        @Implementation @JvmStatic
        fun buildUrlFromNavigateBrowserAction(tabId: AndroidTabId?, browserOptions: BrowserOptions?): String? =
            resolve(getBaseUrl(tabId), browserOptions?.relative)

        @Implementation @JvmStatic
        fun getBaseUrlOnBelt(tabId: AndroidTabId?): BeltJNI<String> = EngineBelts.open(String::class.java) { getBaseUrl(tabId) }

        private fun resolve(base: String?, relative: String?): String? = when {
            base == null -> null
            relative.isNullOrEmpty() -> base
            else -> URI(base).resolve(relative).toString()
        }
    }
}
