/*
 * Base for homescreen tab view models that read one tab's configuration, keyed by tabId, from the
 * repository as a live flow, a single suspended value, or a flow derived from it.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenTab
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

abstract class HomescreenTabViewModel<Tab : HomescreenTab>(
    protected val tabId: String,
    protected val homescreenConfigRepository: HomescreenConfigRepository,
) : BaseViewModel() {

    /**
     * The getter calls the repository on each access, so every read gets a new flow.
     */
    protected val tabConfig: Flow<Tab>
        get() = homescreenConfigRepository.getHomescreenTabConfig(tabId)

    /**
     * Suspends until the first config arrives; first() throws NoSuchElementException if the flow
     * completes without emitting.
     */
    protected suspend fun awaitTabConfig(): Tab = tabConfig.first()

    protected fun <R> flatMapTabConfig(transform: (Tab) -> Flow<R>): Flow<R> {
        return homescreenConfigRepository.flatMapTabConfig<Tab, R>(tabId) { transform(it) }
    }
}
