/*
 * Declares external functions that build web addresses for a tab. They give its base URL, a URL
 * from an app path or from browser navigation options, and the base URL wrapped in a BeltJNI.
 * Every function takes a nullable tab id.
 */
package cz.dorvezo.softphone.browser.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import kotlin.jvm.JvmStatic

object NativeUrlBuilderService {
    @JvmStatic
    @JNI
    external fun getBaseUrl(tabId: AndroidTabId?): String

    @JvmStatic
    @JNI
    @Deprecated("Switch to Softphone::SmartLink")
    external fun buildUrlFromAppPath(tabId: AndroidTabId?, appPath: String?): String

    @JvmStatic
    @JNI
    external fun buildUrlFromNavigateBrowserAction(
        tabId: AndroidTabId?,
        browserOptions: SmartLink.NavigateAction.TabNavigation.BrowserOptions?,
    ): String

    @JvmStatic
    @JNI
    external fun getBaseUrlOnBelt(tabId: AndroidTabId?): BeltJNI<String>
}
