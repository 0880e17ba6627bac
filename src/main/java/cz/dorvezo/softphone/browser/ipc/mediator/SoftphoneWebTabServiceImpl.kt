/*
 * Builds, for each tab identifier, a state flow of web tab settings derived from stored
 * preferences. On first read, the map fetches the preferences repository through a Hilt entry
 * point and wraps it in one shared BuilderContext, which turns raw preferences into boolean and
 * use-case flows. It then calls buildConfigFlow for every tab id. QuickDial, History and Contacts
 * combine those flows with a fixed badge address into a config held in lifecycleScope. Every other
 * tab gets a flow that stays null.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import androidx.lifecycle.lifecycleScope

import cz.dorvezo.libsoftphone.badge.BadgeAddress
import cz.dorvezo.libsoftphone.badge.BadgeChannel
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.softphone.browser.WebTabService
import cz.dorvezo.softphone.browser.WebTabService.WebTabConfig
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.ApplicationServices

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

public open class SoftphoneWebTabServiceImpl : ApplicationServices.ServiceImpl(), WebTabService {

    /**
     * Lazy, so the entry point lookup and the collectors started in makeConfig run on first access
     * rather than at construction.
     */
    override val webTabConfig: Map<AndroidTabId, StateFlow<WebTabConfig?>> by lazy {
        val preferences = EntryPointAccessors.fromApplication(this, SoftphoneWebTabServiceImplEntryPoint::class.java)
            .preferences()

        val builderContext = BuilderContext(preferences)
        buildMap<AndroidTabId, StateFlow<WebTabConfig?>> {
            for (id in AndroidTabId.entries) {
                put(id, buildConfigFlow(id, builderContext))
            }
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SoftphoneWebTabServiceImplEntryPoint {
        fun preferences(): AndroidPreferencesRepository
    }

    protected fun makeConfig(
        refreshInterval: Flow<Int?>,
        badgeChannelIdentifier: Flow<BadgeAddress?>,
        ipcUsecase: Flow<ManagerUsecase?>,
        isExportLogsEnabled: Flow<Boolean>
    ): StateFlow<WebTabConfig?> {
        // combine emits only after all four inputs have emitted once, so the state stays null
        // until then. Eagerly starts collecting at once and runs until lifecycleScope is
        // cancelled. Example: interval 30, IPC off gives WebTabConfig(30, address, null, false).
        return combine(
            refreshInterval, badgeChannelIdentifier, ipcUsecase, isExportLogsEnabled
        ) { refresh, badge, useCase, isLoggingAvailable ->
            WebTabConfig(refresh, badge, useCase, isLoggingAvailable)
        }.stateIn(lifecycleScope, SharingStarted.Eagerly, null)
    }

    open fun buildConfigFlow(tabType: AndroidTabId, context: BuilderContext): StateFlow<WebTabConfig?> {
        // The three handled tabs differ only in their badge channel address.
        return when (tabType) {
            AndroidTabId.QuickDial -> makeConfig(
                context.autoRefreshInterval,
                flowOf(BadgeChannel.QuickDial().address),
                context.useCaseForCustomTab,
                context.isExportLogsAllowedInCustomTab
            )

            AndroidTabId.History -> makeConfig(
                context.autoRefreshInterval,
                flowOf(BadgeChannel.History().address),
                context.useCaseForCustomTab,
                context.isExportLogsAllowedInCustomTab
            )

            AndroidTabId.Contacts -> makeConfig(
                context.autoRefreshInterval,
                flowOf(BadgeChannel.Contacts().address),
                context.useCaseForCustomTab,
                context.isExportLogsAllowedInCustomTab
            )

            else -> MutableStateFlow<WebTabConfig?>(null).asStateFlow()
        }
    }

    open class BuilderContext(val preferences: AndroidPreferencesRepository) {
        val isSipTrafficLoggingEnabled =
            preferences.getValue(GuiPreferenceKeys.sipTrafficLogging).map {
                it ?: false
            }

        val isIPCAllowedInCustomTab = preferences.getValue(GuiPreferenceKeys.allowIPCInCustomTab).map {
            it ?: false
        }

        /**
         * When IPC is not allowed, the config carries no use case (null).
         */
        val useCaseForCustomTab = isIPCAllowedInCustomTab.map { if (it) ManagerUsecase.General else null }
        /**
         * Left nullable, so an unset interval reaches WebTabConfig as null.
         */
        val autoRefreshInterval = preferences.getValue(
            GuiPreferenceKeys.customTabRefreshIntervalSeconds,
        )

        /**
         * True only when both preferences are true. Example: IPC true and logging unset gives
         * false.
         */
        val isExportLogsAllowedInCustomTab = combine(
            isIPCAllowedInCustomTab, isSipTrafficLoggingEnabled
        ) { isIPCAllowed, isSipTrafficLogging ->
            isIPCAllowed && isSipTrafficLogging
        }
    }
}
