/*
 * Declares the Runtime-level application service that supplies per-tab web settings as observable
 * state, keyed by tab id.
 */
package cz.dorvezo.softphone.browser

import cz.dorvezo.libsoftphone.badge.BadgeAddress
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import kotlinx.coroutines.flow.StateFlow

/**
 * A service that retrieves the config for particular tabs by tabId.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface WebTabService : ApplicationServices.Service {

    /**
     * Each field except isLogExportAllowed may be null.
     */
    data class WebTabConfig(
        val autoRefreshIntervalSeconds: Int?,
        val badgeAddress: BadgeAddress?,
        val ipcUseCase: ManagerUsecase?,
        val isLogExportAllowed: Boolean,
    )

    /**
     * A StateFlow per tab lets callers read the current config and watch for changes; its value
     * may be null.
     */
    val webTabConfig: Map<AndroidTabId, StateFlow<WebTabConfig?>>
}
