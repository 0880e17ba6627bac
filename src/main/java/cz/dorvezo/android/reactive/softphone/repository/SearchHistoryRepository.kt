/*
 * Reads contact search history as a flow of query strings and appends new queries through a
 * suspending call.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.Flow

interface SearchHistoryRepository {
    fun getContactsSearchHistory(): Flow<List<String>>
    suspend fun addContactSearchHistory(query: String)
}
