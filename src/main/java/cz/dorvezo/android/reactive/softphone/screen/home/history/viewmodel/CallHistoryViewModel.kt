/*
 * Backs the call history tab of the home screen. It reads the call log sources preference, turns
 * each known entry into a labelled, paged list of calls, and publishes those lists with the
 * current selection as UI state. Edit mode is one nullable state flow shared by the UI state, the
 * app bar's action mode and the click handlers. A tap either toggles selection or opens person
 * details, depending on that flow. Deleting sends the selected ids to the conversations repository
 * and then leaves edit mode.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.actionmode.ActionMode
import cz.dorvezo.android.reactive.softphone.actionmode.Selection
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository
import cz.dorvezo.android.reactive.softphone.repository.DatabaseRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenHistoryTab
import cz.dorvezo.android.reactive.softphone.room.RoomMediatorsDb
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.MissedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.adapter.RecordedCallHistoryMediatorAdapter
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.digestSHA1ToLong
import cz.dorvezo.commons.nullFlow
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

class CallHistoryViewModel @AssistedInject constructor(
    @Assisted tabId: String,
    preferencesRepository: PreferencesRepository,
    databaseRepository: DatabaseRepository,
    homescreenConfigRepository: HomescreenConfigRepository,
    private val conversationsRepository: ConversationsRepository,
    private val navigator: AppNavigator,
) : HomescreenTabViewModel<HomescreenHistoryTab>(tabId, homescreenConfigRepository), UiStateOwner<CallHistoryViewModel.UiState> {

    private val preferences = preferencesRepository.preferences
    /**
     * The in-memory database delegate is resolved on every access of mediatorDb; the recorded and
     * missed filters pass it to their mediator adapters.
     */
    private val mediatorDbDelegate = databaseRepository.inMemory()
    private val mediatorDb: RoomMediatorsDb
        get() = mediatorDbDelegate.repository.getDatabase(
            RoomMediatorsDb::class,
            true,
        )

    /**
     * id is the SHA-1 digest of the filter name, so the same filter keeps the same id each time
     * the preference is parsed again.
     */
    data class CallHistoryFilterUiState(
        val id: Long,
        val label: TranslationRequest,
        val items: Flow<PagingData<CallHistoryItem>>,
    )

    /**
     * Holds an empty list until the preference first emits. distinctUntilChanged stops identical
     * strings from being parsed again, because each parse builds new Pagers.
     */
    private val filters = preferencesRepository.observe(preferences.callLogSources)
        .distinctUntilChanged()
        .mapNotNull { parseFilters(it) }
        .toStateFlow(emptyList())

    /**
     * Null means edit mode is off. A non-null EditMode holds the selection, and swapping in a
     * different instance restarts every flatMapLatest built on this flow.
     */
    private val editMode = MutableStateFlow<EditMode?>(null)
    data class EditModeUiState(
        val selectedItems: Set<String> = emptySet(),
    )

    data class UiState(
        val callHistoryFilters: List<CallHistoryFilterUiState> = emptyList(),
        val editMode: EditModeUiState? = null,
    )

    /**
     * While edit mode is off the editMode field becomes null. While it is on, the field follows
     * the selection as a set of item ids.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        filters.bindTo { copy(callHistoryFilters = it) },
        editMode.flatMapLatest { editMode ->
            editMode?.toUiState() ?: nullFlow()
        }.bindTo { copy(editMode = it) },
    )

    override val uiState = mutableUiState.asUiState()

    val appBarConfig: HomeViewModel.AppBarConfiguration = CallHistoryAppBarConfig()

    inner class CallHistoryAppBarConfig: HomeViewModel.AppBarConfiguration {
        // Starts with one Edit menu item that turns on edit mode.
        private val _state = MutableStateFlow(
            HomeViewModel.AppBarConfiguration.UiState(
                false,
                listOf(
                    MenuItem(
                        actionMenuItemData = CommonMenuItem.edit(),
                        onClick = { showEditMode(true) },
                    ),
                ),
            ),
        )

        override val state = _state.asStateFlow()

        init {
            // Mirrors edit mode into the app bar's actionMode, which is null whenever edit mode is
            // off.
            inScope(
                editMode.flatMapLatest { editMode ->
                    editMode?.toActionMode() ?: nullFlow()
                },
            ) { actionMode ->
                _state.update { it.copy(actionMode = actionMode) }
            }
        }
    }

    inner class CallHistoryActionMode(selectedCount: Int): ActionMode {
        /**
         * With 3 items selected the title is count_selected with argument 3; with none it is the
         * plain edit text.
         */
        override val title = if (selectedCount > 0) {
            TextKey.count_selected.args(selectedCount).build()
        } else {
            TextKey.edit.build()
        }

        /**
         * Delete is offered only when at least one item is selected.
         */
        override val menuItems = buildList {
            if (selectedCount > 0) {
                add(
                    MenuItem(
                        actionMenuItemData = CommonMenuItem.delete(),
                        onClick = { onDeleteSelectedItems() },
                    ),
                )
            }
        }

        /**
         * Dismissing the action mode drops the EditMode instance, so the selection is discarded
         * with it.
         */
        override val onDismiss: () -> Unit = {
            showEditMode(false)
        }
    }

    class EditMode: Selection<String, CallHistoryItem>() {
        /**
         * Toggles by item.id, so selecting the same item twice deselects it.
         */
        fun onItemSelected(item: CallHistoryItem) {
            if (isSelected(item.id)) {
                removeSelected(item.id)
            } else {
                setSelected(item.id, item)
            }
        }
    }

    /**
     * In edit mode a tap only toggles selection and never navigates.
     */
    fun onItemClick(item: CallHistoryItem) {
        editMode.value?.let { editMode ->
            editMode.onItemSelected(item)
            return
        }

        showPersonDetails(item)
    }

    /**
     * showEditMode(true) keeps any existing EditMode, so long-clicking an item that is already
     * selected deselects it.
     */
    fun onItemLongClick(item: CallHistoryItem) {
        showEditMode(true)
        editMode.value?.onItemSelected(item)
    }

    /**
     * Does nothing outside edit mode. Otherwise all selected ids go to the repository in one call,
     * and then edit mode ends.
     */
    private fun onDeleteSelectedItems() {
        editMode.value?.let { editMode ->
            val idsToDelete = editMode.selectedItems.map {
                it.id
            }.toTypedArray()
            conversationsRepository.deleteConversation(*idsToDelete)
            showEditMode(false)
        }
    }

    private fun showPersonDetails(item: CallHistoryItem) {
        navigator.navigateTo {
            // The person is looked up by the item's uri, used as a transport URI.
            destination(ReactiveRoutes.PersonDetails(PersonDetailsRequest.TransportUri(item.uri)))
        }
    }

    /**
     * Compare-and-set loop that retries if editMode changed between the read and the write. With
     * show set, an existing EditMode is kept so its selection survives repeated calls; without it
     * the value becomes null.
     */
    private fun showEditMode(show: Boolean) {
        while (true) {
            val current = editMode.value
            val new = if (show) {
                current ?: EditMode()
            } else null
            if (editMode.compareAndSet(current, new)) break
        }
    }

    /**
     * Each selection emission becomes a set of ids for the UI.
     */
    private fun EditMode.toUiState(): Flow<EditModeUiState> = selected.map { selection ->
        EditModeUiState(selectedItems = selection.map { it.id }.toSet())
    }

    /**
     * Each selection emission builds a new action mode from the selection's size.
     */
    private fun EditMode.toActionMode(): Flow<CallHistoryActionMode> = selected.map { selection ->
        CallHistoryActionMode(selectedCount = selection.size)
    }

    // Each comma-separated entry is matched by the part after its first colon.
    private fun parseFilters(filtersString: String): List<CallHistoryFilterUiState> =
        filtersString.split(",").mapNotNull { parseFilter(it.substringAfter(":")) }

    /**
     * Example: "a:missed,recorded,x:other" yields "missed", "recorded" and "other". The first two
     * become filters and "other" maps to null and is dropped. The "all" filter pages the query
     * directly and decorates with fromEntry; the other two page through a mediator adapter and use
     * fromEntity. cachedIn lets collectors within viewModelScope share the loaded pages.
     */
    private fun parseFilter(filterString: String): CallHistoryFilterUiState? {
        return when (filterString) {
            "all" -> {
                CallHistoryFilterUiState(
                    filterString.digestSHA1ToLong(),
                    TextKey.all_calls.build(),
                    Pager(
                        config = PAGING_CONFIG,
                        pagingSourceFactory = queryCallHistory().asPagingSourceFactory(),
                    ).flow.mapLatest { page ->
                        with(CallHistoryDecorator) { page.fromEntry() }
                    }.cachedIn(viewModelScope),
                )
            }
            "recorded" -> {
                CallHistoryFilterUiState(
                    filterString.digestSHA1ToLong(),
                    TextKey.recorded_only.build(),
                    Pager(
                        config = PAGING_CONFIG,
                        pagingSourceFactory = queryCallHistory()
                            .asPagingSourceFactory(RecordedCallHistoryMediatorAdapter(mediatorDb)),
                    ).flow.mapLatest { page ->
                        with(CallHistoryDecorator) { page.fromEntity() }
                    }.cachedIn(viewModelScope),
                )
            }
            "missed" -> {
                CallHistoryFilterUiState(
                    filterString.digestSHA1ToLong(),
                    TextKey.missed_calls.build(),
                    Pager(
                        config = PAGING_CONFIG,
                        pagingSourceFactory = queryCallHistory()
                            .asPagingSourceFactory(MissedCallHistoryMediatorAdapter(mediatorDb)),
                    ).flow.mapLatest { page ->
                        with(CallHistoryDecorator) { page.fromEntity() }
                    }.cachedIn(viewModelScope),
                )
            }
            else -> null
        }
    }

    /**
     * Restricts conversations to the Calls type. It is called once per filter, so each Pager gets
     * its own query.
     */
    private fun queryCallHistory() = conversationsRepository.getConversations(
        ConversationsRepository.ConversationFilter().withType(ConversationsRepository.Conversation.Calls::class.java),
    )

    /**
     * tabId is supplied when the factory creates the view model; everything else is injected.
     */
    @AssistedFactory
    interface Factory: HiltViewModelFactory<String, CallHistoryViewModel>

    private companion object {
        // The first load fetches 75 items, three pages of 25. maxSize caps the items kept in
        // memory at 250, and placeholders are disabled.
        private val PAGING_CONFIG = PagingConfig(
            pageSize = 25,
            enablePlaceholders = false,
            initialLoadSize = 75,
            maxSize = 250,
        )
    }
}
