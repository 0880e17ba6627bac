/*
 * Serves a homescreen configuration as a state flow that a coroutine refreshes with a newly built
 * MockHomescreenConfig every minute, and derives each tab's flow from it by looking the tab up by
 * id.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenConfig
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import cz.dorvezo.android.reactive.softphone.repository.mock.data.homescreen.MockHomescreenConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.jvm.optionals.getOrNull

internal class HomescreenConfigRepositoryMock @Inject constructor() : HomescreenConfigRepository {

    private val homeScreenConfig = MutableStateFlow(MockHomescreenConfig())

    init {
        // Emit a new value every 60 seconds
        MainScope().launch {
            while (isActive) {
                delay(60_000)
                // StateFlow emits only when the new value differs from the current one by
                // equality, so an equal config reaches no collector.
                homeScreenConfig.update { MockHomescreenConfig() }
            }
        }
    }

    override val homescreenConfig: Flow<HomescreenConfig> get() {
        return homeScreenConfig
    }

    override fun <T: HomescreenTab> getHomescreenTabConfig(tabId: String): Flow<T> {
        // getTabById yields an Optional; an empty result becomes null and is dropped by
        // mapNotNull, so the flow stays silent until a tab with that id exists.
        return homescreenConfig.map { it.getTabById(tabId) }.mapNotNull { it.getOrNull() as? T }
    }
}
