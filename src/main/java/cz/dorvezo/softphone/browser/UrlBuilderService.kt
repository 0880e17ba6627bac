package cz.dorvezo.softphone.browser

import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.Flow

/**
 * Registered with ApplicationServices at runtime level Init.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface UrlBuilderService : ApplicationServices.Service {

    /**
     * Builds a full URL from a smart link.
     */
    fun buildUrlFromSmartLink(
        tabId: AndroidTabId,
        browserOptions: SmartLink.NavigateAction.TabNavigation.BrowserOptions
    ): String

    /**
     * Returns initial/base URL for the browser
     */
    fun getBaseUrl(tabId: AndroidTabId): Flow<String>

}
