/*
 * Exposes the contact sources and the selected source of one contacts tab, identified by the id
 * given at construction. Reads follow the home-screen config as flows, while the setter takes a
 * snapshot of the current tab config before writing to it.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenContactsTab
import cz.dorvezo.android.routes.ContactSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class HomeScreenContactSourcesUseCase(
    private val contactTabId: String,
    private val homescreenConfigRepository: HomescreenConfigRepository,
    private val contactsRepository: ContactsRepository
) {
    fun getAvailableSources() =
        contactsRepository.getContactSources()

    /**
     * Emits true while at least one source is in QueryPending, and false otherwise, including for
     * an empty source list.
     */
    fun isAnySourceSync() =
        getAvailableSources().map { sources ->
            sources.any { it.syncState == ContactSource.SyncState.QueryPending }
        }

    fun getSelectedSource() =
        flatMapTabConfig { selectedContactSource }

    suspend fun setSelectedSource(source: ContactSource.Type) {
        awaitTabConfig().setSelectedContactSource(source)
    }

    private fun getTabConfig() =
        homescreenConfigRepository.getHomescreenTabConfig<HomescreenContactsTab>(contactTabId)

    /**
     * Suspends until the tab config emits once, then stops collecting.
     */
    private suspend fun awaitTabConfig() =
        getTabConfig().first()

    private fun <R> flatMapTabConfig(transform: HomescreenContactsTab.() -> Flow<R>) =
        homescreenConfigRepository.flatMapTabConfig(contactTabId, transform)
}
