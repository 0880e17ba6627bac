/*
 * Drives a home screen tab that shows quick dial entries as a paged list or grid and handles taps,
 * long presses, drags and deletes on them. Edit mode comes from the app bar view model's action
 * mode, and the display mode comes from the tab configuration. Both are folded into one UiState
 * together with the paged flow. Each entry becomes a QuickDialItem that carries its own BLF state
 * flow. A tap or long press either navigates, opens an item menu held in UiState, or waits for a
 * dial action picker result, depending on edit mode.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenQuickDialTab
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsDecorator
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data.QuickDialItem
import cz.dorvezo.android.reactive.softphone.usecases.BlfUseCase
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class QuickDialViewModel @AssistedInject constructor(
    @Assisted tabId: String,
    homescreenConfigRepository: HomescreenConfigRepository,
    registrationRepository: RegistrationRepository,
    private val quickDialRepository: QuickDialRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator
) : HomescreenTabViewModel<HomescreenQuickDialTab>(tabId, homescreenConfigRepository),
    UiStateOwner<QuickDialViewModel.UiState> {

    /**
     * Built here with the QuickDial source instead of injected, so each instance of this view
     * model has its own BLF use case.
     */
    private val blfUseCase = BlfUseCase(
        RegistrationRepository.BlfSource.QuickDial,
        registrationRepository,
        homescreenConfigRepository
    )

    /**
     * Shares viewModelScope, so the app bar's work ends when this view model is cleared.
     */
    private val _appBarConfig = QuickDialAppBarViewModel(viewModelScope, tabConfig)

    /**
     * Edit mode is on exactly while the app bar has a non-null action mode.
     */
    private val editModeActive: Flow<Boolean> = _appBarConfig.state.map { it.actionMode != null }

    private val displayMode: Flow<DisplayMode> =
        flatMapTabConfig { it.displayMode }
            .map { displayMode -> displayMode.toDisplayData() }

    /**
     * Has no replay and no extra buffer, so emit can suspend; this is why onMove launches a
     * coroutine.
     */
    private val itemsMovement = MutableSharedFlow<ItemMoveEvent>()

    /**
     * Properties initialize in declaration order, so this block must only use what is declared
     * above it: itemsMovement and quickDialRepository. ItemMoveEvent is a data class, so
     * distinctUntilChanged drops an event equal to the previous one. Debounce keeps only the last
     * event of a burst: moving item a to 3 and then to 4 within 50 ms stores only (a, 4).
     */
    init {
        // debounce moves so that quickly dragging an item doesn't cause too much traffic to the repository
        itemsMovement
            .distinctUntilChanged()
            .debounce(100)
            .inScope { event ->
                quickDialRepository.moveQuickDial(event.id, event.toPosition)
            }
    }

    /**
     * Every PagingData emission has its entries mapped to QuickDialItem, which starts a BLF flow
     * per entry. cachedIn comes after the mapping, so a UI that collects again reuses the already
     * mapped pages.
     */
    private val quickDials: Flow<PagingData<QuickDialItem>> =
        Pager(
            config = PAGING_CONFIG,
            pagingSourceFactory = quickDialRepository.queryQuickDials().asPagingSourceFactory()
        ).flow
            .mapLatest { pager -> pager.map { quickDialEntry -> quickDialEntry.toDisplayData() } }
            .cachedIn(viewModelScope)

    /**
     * The initial state holds the paged flow. Each bound flow then rewrites one field through copy
     * while leaving the other fields unchanged.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(quickDials),
        editModeActive.bindTo { copy(editMode = it) },
        displayMode.bindTo { copy(displayMode = it) },
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    /**
     * The same object is exposed under the home screen's app bar interface.
     */
    val appBarConfig: HomeViewModel.AppBarConfiguration = _appBarConfig

    /**
     * The flow itself is kept in the state rather than loaded items. A non-null itemMenu means the
     * menu for that item is shown.
     */
    data class UiState(
        val quickDials: Flow<PagingData<QuickDialItem>> = flowOf(PagingData.empty()),
        val editMode: Boolean = false,
        val displayMode: DisplayMode = DisplayMode.List,
        val itemMenu: ItemMenuUiState? = null,
    )

    data class ItemMenuUiState(
        val itemId: String,
        val menuItems: List<MenuItem>,
        val onDismiss: () -> Unit
    )

    enum class DisplayMode {
        List, Grid
    }

    /**
     * Reads edit mode at click time, so a click gives a different result as soon as the action
     * mode changes.
     */
    fun onItemClick(item: QuickDialItem) {
        when (mutableUiState.value.editMode) {
            true -> {
                showQuickDialEdit(item.id)
            }

            false -> {
                showPersonDetails(item.id)
            }
        }
    }

    fun onItemLongClick(item: QuickDialItem) {
        when (mutableUiState.value.editMode) {
            true -> {
                showEditMenu(item.id)
            }

            false -> {
                showDialActionPicker(item)
            }
        }
    }

    fun onAddNewItemClick() {
        showQuickDialEdit()
    }

    /**
     * A null id opens the editor for a new entry. A non-null id edits that entry.
     */
    private fun showQuickDialEdit(quickDialId: String? = null) {
        navigator.navigateTo {
            destination(ReactiveRoutes.QuickDialEdit(quickDialId))
        }
    }

    private fun showPersonDetails(quickDialId: String) {
        navigator.navigateTo {
            destination(ReactiveRoutes.PersonDetails(PersonDetailsRequest.QuickDial(quickDialId)))
        }
    }

    /**
     * Suspends in viewModelScope until the picker returns. A failed or empty result gives null
     * from getOrNull, so nothing is dialed.
     */
    private fun showDialActionPicker(item: QuickDialItem) {
        viewModelScope
            .launch {
                val result = resultNavigator.navigateForResult(
                    ReactiveRoutes.DialActionPicker.contract,
                    ReactiveRoutes.DialActionPicker(PersonDetailsRequest.QuickDial(item.id))
                )

                result.getOrNull()
                    ?.let { action -> onSelectedDialAction(item, action) }
            }
    }

    fun onSelectedDialAction(item: QuickDialItem, dialAction: DialAction = DialAction.AUTO_CALL) {
    }

    /**
     * emit may suspend, so it runs in a coroutine rather than blocking the caller.
     */
    fun onMove(item: QuickDialItem, toPosition: Int) {
        viewModelScope.launch {
            itemsMovement.emit(ItemMoveEvent(item.id, toPosition))
        }
    }

    /**
     * The edit action, the delete action and dismissal all clear itemMenu through this callback.
     * The two actions clear it after doing their work.
     */
    private fun showEditMenu(quickDialId: String) {
        val dismissMenuCallback = { mutableUiState.update { copy(itemMenu = null) } }

        val itemMenu = ItemMenuUiState(
            itemId = quickDialId,
            menuItems = listOf(
                MenuItem(CommonMenuItem.edit()) {
                    showQuickDialEdit(quickDialId)
                    dismissMenuCallback()
                },

                MenuItem(CommonMenuItem.delete()) {
                    onDelete(quickDialId)
                    dismissMenuCallback()
                }
            ),
            onDismiss = dismissMenuCallback
        )

        mutableUiState.update {
            copy(itemMenu = itemMenu)
        }
    }

    /**
     * Only the repository is told to delete. The paged list is expected to reflect the change
     * through its query.
     */
    private fun onDelete(quickDialId: String) {
        quickDialRepository.deleteQuickDial(quickDialId)
    }

    private fun QuickDialRepository.QuickDialEntry.toDisplayData() = QuickDialItem(
        id = quickDialId,
        displayName = name,
        avatar = avatar,
        blf = getBlfState(uri = phoneNumber.value, account = associatedAccount)
    )

    /**
     * With no associated account, the lookup gets a null accountId.
     */
    private fun getBlfState(
        uri: String,
        account: QuickDialRepository.AssociatedAccount?
    ): Flow<BlfIndicatorState> = blfUseCase
        .getBlfState(
            uri = uri,
            accountId = account?.accountId
        )
        .map { with(ContactsDecorator) { it.asBlfIndicatorState() } }

    /**
     * The when is exhaustive, so adding a configuration mode forces a matching DisplayMode here.
     */
    private fun HomescreenQuickDialTab.QuickDialDisplayMode.toDisplayData() = when (this) {
        HomescreenQuickDialTab.QuickDialDisplayMode.List -> DisplayMode.List
        HomescreenQuickDialTab.QuickDialDisplayMode.Grid -> DisplayMode.Grid
    }

    @AssistedFactory
    interface Factory : HiltViewModelFactory<String, QuickDialViewModel>

    private data class ItemMoveEvent(val id: String, val toPosition: Int)

    companion object {
        /**
         * The first load fetches 50 items, then pages of 25 follow. Placeholders stand in for
         * items not yet loaded, and at most 200 loaded items are kept, with pages dropped beyond
         * that.
         */
        val PAGING_CONFIG = PagingConfig(
            pageSize = 25,
            enablePlaceholders = true,
            initialLoadSize = 50,
            maxSize = 200
        )
    }
}
