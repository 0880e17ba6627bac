/*
 * Picks the web tab configuration flow for each tab type. The three tab types here get configs
 * built from constant flows and flows taken from the builder context. Every other type falls back
 * to the parent implementation. Each config pairs a refresh interval, a badge channel address, an
 * IPC use case and an export-logs switch. The context-backed flows let a config change later
 * without rebuilding it.
 */
package cz.dorvezo.cloudsoftphone.browser

import cz.dorvezo.libsoftphone.badge.BadgeChannel
import cz.dorvezo.softphone.browser.WebTabService
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.browser.ipc.mediator.SoftphoneWebTabServiceImpl
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class CloudphoneSoftphoneWebTabServiceImpl : SoftphoneWebTabServiceImpl() {
    override fun buildConfigFlow(
        tabType: AndroidTabId,
        context: SoftphoneWebTabServiceImpl.BuilderContext
    ): StateFlow<WebTabService.WebTabConfig?> {
        return when (tabType) {
            // The messaging tab never auto-refreshes and always uses the Messaging use case. Its
            // log export follows SIP traffic logging rather than the custom-tab export setting.
            AndroidTabId.LinkupMessaging -> makeConfig(
                refreshInterval = flowOf(null),
                badgeChannelIdentifier = flowOf(BadgeChannel.LinkupMessaging().address),
                ipcUsecase = flowOf(ManagerUsecase.Messaging),
                isExportLogsEnabled = context.isSipTrafficLoggingEnabled,
            )

            AndroidTabId.Conferencing -> makeConfig(
                refreshInterval = flowOf(null),
                badgeChannelIdentifier = flowOf(BadgeChannel.Conferencing().address),
                // IPC is only offered when the custom tab is allowed to use it
                ipcUsecase = context.isIPCAllowedInCustomTab.map {
                    // When IPC is disallowed, the use case becomes null instead of General.
                    if (it) {
                        ManagerUsecase.General
                    } else {
                        null
                    }
                },
                isExportLogsEnabled = context.isExportLogsAllowedInCustomTab,
            )

            // Of these three tabs, only the browser tab takes its refresh interval and use case
            // from the builder context. Log export follows the same custom-tab setting as
            // conferencing.
            AndroidTabId.Browser -> makeConfig(
                refreshInterval = context.autoRefreshInterval,
                badgeChannelIdentifier = flowOf(BadgeChannel.Browser().address),
                ipcUsecase = context.useCaseForCustomTab,
                isExportLogsEnabled = context.isExportLogsAllowedInCustomTab,
            )

            else -> super.buildConfigFlow(tabType, context)
        }
    }
}
