/*
 * Builds the home screen's UI state by merging the homescreen use case's tab, favorite, account
 * and DND flows with the provisioning editable flag, the selected destination and the current app
 * bar configuration. Each source is bound to one field of a single UiState, so the screen observes
 * one StateFlow. On creation it waits for a tab flagged default and selects its destination. User
 * actions either emit a new destination or pass account, favorite and DND changes to the use case,
 * with toggles computed from the latest UiState snapshot.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.reactive.softphone.actionmode.ActionMode
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder.Destination
import cz.dorvezo.android.reactive.softphone.repository.BadgeRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder.HomeDestination
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.softphone.usecases.HomescreenUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.TabInfo
import cz.dorvezo.android.reactive.softphone.usecases.data.TabInfo.Type
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    homescreenConfigRepository: HomescreenConfigRepository,
    badgeRepository: BadgeRepository,
    registrationRepository: RegistrationRepository,
    preferencesRepository: PreferencesRepository,
    provisioningRepository: ProvisioningRepository
) : BaseViewModel(), UiStateOwner<HomeViewModel.UiState> {

    /**
     * Replay of 1 with no initial value, so selectedNavigationItem stays null until the init block
     * or onNavigate emits, and new collectors get the last destination.
     */
    private val currentDestination = MutableSharedFlow<Destination>(1)
    /**
     * Created here from the injected repositories rather than injected itself;
     * provisioningRepository is used only for editableLabelVisible.
     */
    private val homescreenUseCase = HomescreenUseCase(
        homescreenConfigRepository,
        badgeRepository,
        registrationRepository,
        preferencesRepository
    )

    /**
     * Keeps the tab map's value order and starts as an empty list before the use case emits.
     */
    private val navigationItems: StateFlow<List<NavigationItemData>> = homescreenUseCase.tabsState
        .map { it.values.map(::toNavigationItem) }
        .toStateFlow(emptyList())

    private val favoriteNavigationItems: StateFlow<List<NavigationItemData>> =
        homescreenUseCase.favoriteTabsState
            .map { it.values.map(::toNavigationItem) }
            .toStateFlow(emptyList())

    private val accounts = homescreenUseCase.accounts
    private val immediateDnd = homescreenUseCase.isImmediateDndEnabled()

    /**
     * Null while favorite editing is off; when on, it holds the favorite tab map's keys, so two
     * favorites with keys "a" and "b" give ["a", "b"].
     */
    private val favoritesSelectionDisplay: Flow<List<String>?> =
        combine(homescreenUseCase.isEditFavoritesEnabled(), homescreenUseCase.favoriteTabsState) { isEnabled, tabs ->
            if (isEnabled)
                tabs.keys.toList()
            else null
        }

    private val editableLabelVisible = provisioningRepository.editable

    /**
     * transformLatest cancels collection of the previous configuration's state when a new one is
     * assigned; Empty's flow emits nothing, so switching to it adds no new app bar state.
     */
    var appBarConfig = MutableStateFlow<AppBarConfiguration>(AppBarConfiguration.Empty())
    val appBarState = appBarConfig.transformLatest { emitAll(it.state) }

    /**
     * Starts from UiState defaults, and each emission from a source replaces only its own field
     * through copy.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        appBarState.bindTo { copy(appBarState = it) },
        navigationItems.bindTo { copy(navigationItems = it) },
        favoriteNavigationItems.bindTo { copy(favoriteNavigationItems = it) },
        favoritesSelectionDisplay.bindTo { copy(favoritesSelectionDisplay = it) },
        editableLabelVisible.bindTo { copy(editableLabelVisible = it) },
        currentDestination.bindTo { copy(selectedNavigationItem = it) },
        accounts.bindTo { copy(accountsList = it) },
        immediateDnd.bindTo { copy(dndChecked = it) }
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        viewModelScope.launch {
            // mapNotNull skips tab emissions that have no default tab; if none ever arrives,
            // first() stays suspended until viewModelScope is cancelled and nothing is selected.
            val defaultTab = homescreenUseCase.tabsState.mapNotNull { it.values.firstOrNull { tab -> tab.isDefault } }
                .first()
            currentDestination.emit(toNavigationItem(defaultTab).destination)
        }
    }

    /**
     * The tab is identified by the tabId carried in the item's destination.
     */
    fun onFavoriteItemCheck(item: NavigationItemData, checked: Boolean) {
        viewModelScope.launch {
            homescreenUseCase.toggleFavoriteTab(item.destination.tabId, checked)
        }
    }

    /**
     * Emitted from a coroutine because emit on a shared flow is a suspend call.
     */
    fun onNavigate(destination: Destination) {
        viewModelScope.launch {
            currentDestination.emit(destination)
        }
    }

    fun changeDefaultAccount(id: String) {
        homescreenUseCase.setDefaultAccount(id)
    }

    fun changeAccountDnd(id: String) {
        // The new value is the inverse of the account's current dndActive. If the id is not in
        // accountsList, or dndActive is not true, the result is true: an active account gets
        // false, while a missing or inactive one gets true.
        homescreenUseCase.changeAccountDnd(id, uiState.value.accountsList.firstOrNull { it.id == id }?.dndActive != true)
    }

    fun toggleDndState() {
        // Reads the current snapshot, so the toggle depends on dndChecked having already been
        // updated from the immediate DND flow.
        homescreenUseCase.setDndState(!uiState.value.dndChecked)
    }

    /**
     * Each tab type maps to its own HomeDestination, carrying the tab's default flag and id so
     * onFavoriteItemCheck can later read the tabId back.
     */
    private fun toNavigationItem(tabInfo: TabInfo) = NavigationItemData(
        destination = when (tabInfo.type) {
            Type.QuickDial -> HomeDestination.QuickDial(tabInfo.isDefault, tabInfo.id)
            Type.History -> HomeDestination.History(tabInfo.isDefault, tabInfo.id)
            Type.Keypad -> HomeDestination.Keypad(tabInfo.isDefault, tabInfo.id)
            Type.Contacts -> HomeDestination.Contacts(tabInfo.isDefault, tabInfo.id)
            Type.Messaging -> HomeDestination.Messages(tabInfo.isDefault, tabInfo.id)
            Type.Browser -> HomeDestination.Web(tabInfo.isDefault, tabInfo.id)
            Type.Linkup -> HomeDestination.Conferencing(tabInfo.isDefault, tabInfo.id)
            Type.LinkupMessaging -> HomeDestination.LinkupMessaging(tabInfo.isDefault, tabInfo.id)
        },
        title = tabInfo.title,
        icon = tabInfo.icon,
        badgeCount = tabInfo.badgeCount,
        isCheckable = when (tabInfo.type) {
            // Linkup tabs are shown disabled
            Type.Linkup,
            Type.LinkupMessaging -> false
            else -> true
        },
    )

    /**
     * Supplies app bar state as a flow, and the view model follows whichever configuration is
     * currently assigned to appBarConfig.
     */
    interface AppBarConfiguration {
        data class UiState(
            val showProgress: Boolean = false,
            val menuData: List<MenuItem> = emptyList(),
            val actionMode: ActionMode? = null,
        )

        val state: Flow<UiState>

        class Empty : AppBarConfiguration {
            override val state: Flow<UiState> = emptyFlow()
        }
    }

    /**
     * Defaults describe the screen before any source has emitted: no tabs, no selection, no
     * accounts and DND off.
     */
    data class UiState(
        val appBarState: AppBarConfiguration.UiState = AppBarConfiguration.UiState(),
        val navigationItems: List<NavigationItemData> = emptyList(),
        val favoriteNavigationItems: List<NavigationItemData> = emptyList(),
        val favoritesSelectionDisplay: List<String>? = null,
        val editableLabelVisible: Boolean = false,
        val selectedNavigationItem: Destination? = null,
        val accountsList: List<HomeAccountEntry> = emptyList(),
        val dndChecked: Boolean = false,
    ) {
        /**
         * The first account marked default, or null when accountsList is empty or has none marked.
         */
        val selectedAccount
            get() = accountsList.find { it.default }
    }
}
