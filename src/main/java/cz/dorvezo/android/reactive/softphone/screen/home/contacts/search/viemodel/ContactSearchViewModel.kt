/*
 * Drives a contact search screen. Each query passed to onSearchChanged goes into searchQuery.
 * After 500 ms with no new input, a non-blank query is saved to search history and turned into a
 * paged repository search. Results become display items with highlighted match text and dividers
 * between rows, and are cached in viewModelScope so collectors share one paged stream. Search
 * history is collected from the repository in init and copied into UiState, which also holds the
 * current query text.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map

import cz.dorvezo.android.reactive.extensions.invalidate
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.SearchHistoryRepository
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactSearchResult
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactsSearchConfig
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContactSearchViewModel @AssistedInject constructor(
    @Assisted private val config: ContactsSearchConfig,
    private val contactsRepository: ContactsRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
) : BaseViewModel(), UiStateOwner<ContactSearchViewModel.UiState> {

    companion object {
        /**
         * Loads 60 items first and 20 per page after that, keeps at most 200 items in memory, and
         * shows no placeholders.
         */
        private val PAGING_CONFIG = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 60,
            maxSize = 200,
        )
    }

    data class UiState(
        val searchResults: Flow<PagingData<ContactSearchResult>> = MutableStateFlow(PagingData.empty()),
        val searchHistory: List<String> = emptyList(),
        val query: String = ""
    )

    private val searchQuery = MutableStateFlow("")

    /**
     * The results flow is built once, at construction, and stored in the initial UiState.
     * flatMapLatest drops the previous query's Pager when a new query arrives, and mapLatest
     * cancels mapping of pages that are already stale.
     */
    private val mutableUiState = MutableStateFlow(
        UiState(
            searchResults = searchQuery
                .filterNotNull()
                .debounce(500)
                .onEach { viewModelScope.launch { if (it.isNotBlank()) searchHistoryRepository.addContactSearchHistory(it) } }
                .flatMapLatest { searchContacts(it).invalidate() }
                .mapLatest { toDisplayData(it) }
                .cachedIn(viewModelScope)
        )
    )
    override val uiState: MutableStateFlow<UiState> = mutableUiState

    init {
        viewModelScope.launch {
            // Runs for the whole life of the view model, and each emitted history list replaces
            // searchHistory in the state.
            searchHistoryRepository.getContactsSearchHistory().collect { history ->
                mutableUiState.update { it.copy(searchHistory = history) }
            }
        }
    }

    fun onSearchChanged(query: String) {
        // The query in UiState changes at once so the UI sees every keystroke, while searchQuery
        // feeds the debounced search pipeline.
        mutableUiState.update { it.copy(query = query) }
        searchQuery.update { query }
    }

    private fun searchContacts(query: String): Flow<PagingData<ContactsRepository.ContactSearchResult>> {
        // A new Pager is created for each query, and config decides whether only contacts with
        // phone numbers are searched.
        return Pager(
            config = PAGING_CONFIG,
            pagingSourceFactory = contactsRepository.searchContacts(ContactsRepository.ContactSearchQuery(query, hasPhoneNumber = config.contactsWithPhoneNumbersOnly))
                .asPagingSourceFactory()
        ).flow
    }

    private fun toDisplayData(pagingData: PagingData<ContactsRepository.ContactSearchResult>): PagingData<ContactSearchResult> {
        // Each row uses the first Name match section as highlighted text, falling back to the
        // contact's plain name. It uses the first PhoneNumber section the same way, falling back
        // to the human-readable number or an empty string when the contact has none.
        return pagingData.map { item ->
            ContactSearchResult.Content(
                nameMatch = item.matchSections.filterIsInstance<ContactsRepository.ContactSearchResult.MatchSection.Name>().map { toDisplayData(it) }
                    .firstOrNull() ?: item.contact.name,
                phoneNumberMatch = item.matchSections.filterIsInstance<ContactsRepository.ContactSearchResult.MatchSection.PhoneNumber>().map { toDisplayData(it) }
                    .firstOrNull() ?: item.contact.phoneNumber?.asHumanReadable() ?: "",
                contact = ContactItem(item.contact.id, item.contact.source, item.contact.name, item.contact.phoneNumber?.asHumanReadable(), item.contact.avatar, null)
            )
        }
            .insertSeparators { before, after ->
                when {
                    // For rows A then B: nothing goes before A, a 72 dp divider goes between A and
                    // B, and a 0 dp divider goes after B.
                    before == null -> null
                    after == null -> ContactSearchResult.DividerItem(padding = 0.dp)
                    else -> ContactSearchResult.DividerItem(padding = 72.dp)
                }
            }
    }

    private fun toDisplayData(section: ContactsRepository.ContactSearchResult.MatchSection): SpannableStringBuilder {
        return SpannableStringBuilder(section.content).apply {
            // Every range gets bold and black spans from range.first to range.last, marked
            // exclusive at both edges so text inserted at either edge does not take the style.
            section.ranges.forEach { range ->
                setSpan(StyleSpan(Typeface.BOLD), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.BLACK), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Lets Hilt create the view model with a ContactsSearchConfig supplied at creation time.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<ContactsSearchConfig, ContactSearchViewModel>

}
