/*
 * SearchClient drives a search UI by voice or text and reports its current mode as LiveData, where
 * SearchState is one of idle, voice, text with its query, or disabled.
 */
package cz.dorvezo.softphone.widget.search

import androidx.lifecycle.LiveData

interface SearchClient {

    val state: LiveData<SearchState>

    fun onVoiceQuery()
    fun onTextQuery(query: String)
    fun onNavigateBack()

    sealed interface SearchState {

        fun isActive() = this is VoiceSearch || this is TextSearch
        fun isVoiceSearch() = this is VoiceSearch
        fun isTextSearch() = this is TextSearch
        fun isIdle() = this is Idle
        // isEnabled is true for Idle, VoiceSearch and TextSearch alike; only Disabled makes it
        // false.
        fun isEnabled() = this !is Disabled
        fun isDisabled() = this is Disabled

        data object Idle : SearchState

        data object VoiceSearch : SearchState

        data class TextSearch(val query: String) : SearchState

        data object Disabled : SearchState
    }
}
