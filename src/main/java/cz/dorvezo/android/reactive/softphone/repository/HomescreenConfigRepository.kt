package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenConfig
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

interface HomescreenConfigRepository {
    /**
     * [Flow] of the coniguration of the homescreen.
     */
    val homescreenConfig: Flow<HomescreenConfig>
    /**
     * [Flow] of the configuration of the tab with the given [tabId]. The type of the configuration
     * is defined by the generic type.
     */
    fun <T: HomescreenTab> getHomescreenTabConfig(tabId: String): Flow<T>

    /**
     * Flat map the homescreen configuration to a [Flow] of a different type.
     */
    fun <R> flatMapConfig(transform: (HomescreenConfig) -> Flow<R>): Flow<R> {
        // flatMapLatest cancels the flow built for the previous config whenever a new config
        // arrives, so only the newest config's flow is collected.
        return homescreenConfig.flatMapLatest(transform)
    }

    /**
     * Flat map the homescreen tab configuration to a [Flow] of a different type.
     */
    fun <T: HomescreenTab, R> flatMapTabConfig(
        tabId: String,
        transform: (T) -> Flow<R>,
    ): Flow<R> {
        // Same cancel-on-new behaviour as flatMapConfig, applied to the flow of the single tab
        // with the given tabId.
        return getHomescreenTabConfig<T>(tabId).flatMapLatest(transform)
    }
}
