/*
 * Builds browser URLs for tabs by passing every request to NativeUrlBuilderService. Smart-link
 * URLs are returned directly from a single native call. The base URL instead comes from a native
 * belt value that is exposed as a flow.
 */
package cz.dorvezo.softphone.browser

import cz.dorvezo.belts.asFlow
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.softphone.browser.jni.NativeUrlBuilderService
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.ApplicationServices
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class UrlBuilderServiceImpl : ApplicationServices.ServiceImpl(), UrlBuilderService {

    override fun buildUrlFromSmartLink(
        tabId: AndroidTabId,
        browserOptions: SmartLink.NavigateAction.TabNavigation.BrowserOptions
    ): String {
        // The tab id and options are passed on unchanged, and the native string is returned as it
        // is.
        return NativeUrlBuilderService.buildUrlFromNavigateBrowserAction(
            tabId,
            browserOptions
        )
    }

    override fun getBaseUrl(tabId: AndroidTabId): Flow<String> {
        // Each call fetches its own belt, so each returned flow is independent.
        val beltString = NativeUrlBuilderService.getBaseUrlOnBelt(tabId)
        // An unset belt value is skipped, so collectors see only real base URLs.
        return beltString.asFlow().filterNotNull()
    }
}
