/*
 * Serves fixed search-history lists as a flow and ignores every addition, so the emitted history
 * never reflects queries passed to this repository.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.SearchHistoryRepository
import cz.dorvezo.android.reactive.softphone.repository.mock.content.randomCyclingFlowOf
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Mock implementation of [SearchHistoryRepository].
 */
open class SearchHistoryRepositoryMock @Inject constructor() : SearchHistoryRepository {

    override fun getContactsSearchHistory(): Flow<List<String>> {
        return randomCyclingFlowOf(
                listOf("John", "Jane"),
                listOf("John", "Jane", "Alice"),
                listOf("John")
        )
    }

    /**
     * The query is dropped, so later emissions never include it.
     */
    override suspend fun addContactSearchHistory(query: String) {
        // No-op
    }
}
