/*
 * Backs a contacts tab on the home screen: it turns the available contact sources into per-source
 * UI entries, each with a paged contact list, section headers and a label, and tracks which source
 * is selected. Each source's paged list comes from a filter built from the source type and the
 * tab's "show contacts without number" setting, and each contact with a phone number gets a BLF
 * indicator flow. The source list drives contactsCacheScope: every new list cancels the previous
 * scope and creates a fresh one before the contact flows are built, so the old page caches stop
 * with it. The app bar shows progress while any source is syncing, and clicks lead to search,
 * forms or person details through the navigator.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.extensions.invalidate
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenContactsTab
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomescreenTabViewModel
import cz.dorvezo.android.reactive.softphone.usecases.BlfUseCase
import cz.dorvezo.android.reactive.softphone.usecases.HomeScreenContactSourcesUseCase
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.util.SortedSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update

class ContactsViewModel @AssistedInject constructor(
        @Assisted tabId: String,
        private val contactsRepository: ContactsRepository,
        registrationRepository: RegistrationRepository,
        homeScreenRepository: HomescreenConfigRepository,
        private val navigator: AppNavigator
) : HomescreenTabViewModel<HomescreenContactsTab>(tabId, homeScreenRepository), UiStateOwner<ContactsViewModel.UiState> {

    /**
     * BLF use case bound to the Contacts BLF source; getBlfState reads from it for every contact
     * row that has a phone number.
     */
    private val blfUseCase = BlfUseCase(RegistrationRepository.BlfSource.Contacts, registrationRepository, homeScreenRepository)

    private val contactSourcesUseCase = HomeScreenContactSourcesUseCase(tabId, homeScreenRepository, contactsRepository)
    private val availableSources = contactSourcesUseCase.getAvailableSources().toStateFlow(emptyList())
    /**
     * A null selection is replaced by AddressBook rather than dropped, so this flow and its
     * initial value both fall back to AddressBook.
     */
    private val selectedSource = contactSourcesUseCase.getSelectedSource().mapNotNull { it ?: ContactSource.Type.AddressBook }.toStateFlow(ContactSource.Type.AddressBook)

    /**
     * Null until the first source list is mapped; getContacts falls back to viewModelScope in that
     * case.
     */
    private var contactsCacheScope: CoroutineScope? = null

    /**
     * Starts from a default UiState; each bound flow copies only its own fields into the current
     * state.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState<UiState>(
            UiState(),

            availableSources.toUiState().bindTo {
                copy(contactSources = it)
            },

            selectedSource.bindTo {
                // The add button follows the selected source: it is visible only for AddressBook.
                copy(selectedContactSource = it, addButtonVisible = it.canAddContacts())
            },
        )
    override val uiState = mutableUiState.asUiState()

    /**
     * Exposed as the interface type; init casts it back to ContactsAppBarConfig to reach
     * stateInternal, which holds because this is the only value assigned.
     */
    val appBarConfig: HomeViewModel.AppBarConfiguration = ContactsAppBarConfig()

    private inner class ContactsAppBarConfig : HomeViewModel.AppBarConfiguration {

        // Starts without progress, with search set to AlwaysShown and settings set to NeverShown;
        // init later updates only showProgress.
        val stateInternal = MutableStateFlow(
                HomeViewModel.AppBarConfiguration.UiState(
                        showProgress = false,
                        menuData = listOf(
                                MenuItem(
                                        actionMenuItemData = CommonMenuItem.search(),
                                        displayMethod = DisplayMethod.AlwaysShown,
                                        onClick = { showSearch() }
                                ),
                                MenuItem(
                                        actionMenuItemData = CommonMenuItem.settings(),
                                        displayMethod = DisplayMethod.NeverShown,
                                        onClick = { showSetting() }
                                )
                        ),

                        )
        )
        override val state: StateFlow<HomeViewModel.AppBarConfiguration.UiState> = stateInternal.asStateFlow()

    }

    init {
        // Show the app bar progress while any contact source is syncing
        inScope(contactSourcesUseCase.isAnySourceSync()) { anySourceSync ->
            (appBarConfig as ContactsAppBarConfig).stateInternal.update { it.copy(showProgress = anySourceSync) }
        }
    }

    /**
     * The index is looked up in the current source list; an out-of-range index, such as 5 with two
     * sources, selects AddressBook instead of throwing.
     */
    fun onContactSourceSelected(index: Int) {
        viewModelScope.launch {
            contactSourcesUseCase.setSelectedSource(availableSources.value.map { it.type }.getOrElse(index) { ContactSource.Type.AddressBook })
        }
    }

    fun onContactItemClick(item: ContactItem) = showPersonDetails(item)

    private fun showSearch() = navigator.navigateTo {
        destination(ReactiveRoutes.ContactsSearch)
    }

    private fun showSetting() = navigator.navigateTo {
        destination(ReactiveRoutes.Forms)
    }

    /**
     * The details request pairs the item's source with its id, so the same id from different
     * sources leads to different people.
     */
    private fun showPersonDetails(item: ContactItem) = navigator.navigateTo {
        destination(ReactiveRoutes.PersonDetails(
                PersonDetailsRequest.Contact(item.source to item.id)
        ))
    }

    private fun Flow<List<ContactsRepository.ContactSourceInfo>>.toUiState(): Flow<List<ContactSourceUiState>> {
        // mapLatest drops an unfinished mapping when a newer source list arrives.
        return mapLatest { sources ->
            contactsCacheScope?.cancel()
            // The new Job is a child of the view model's Job, so cancelling this scope stops only
            // the page caches, while clearing the view model also cancels it.
            contactsCacheScope = CoroutineScope(viewModelScope.coroutineContext + Job(viewModelScope.coroutineContext[Job]))
            // The scope must be replaced before this mapping, because getContacts reads
            // contactsCacheScope while each source's flow is built.
            sources.map { ContactSourceUiState(it.type, with(ContactsDecorator) { it.type.getLabel() }, it.getContacts(), it.headers) }
        }
    }

    /**
     * For each filter value a new Pager flow replaces the previous one (transformLatest), and
     * pages are then mapped to ContactItem.
     */
    private fun ContactsRepository.ContactSourceInfo.getContacts(): Flow<PagingData<ContactItem>> {
        val displayData = getContactFilter()
                .transformLatest {
                    // Restart the child flow, every time parent emits
                    emitAll(queryContacts(it).invalidate())
                }
                .mapLatest { it.toDisplayData() }

        // Caching in a scope tied to the current source list lets a re-collecting screen reuse
        // loaded pages instead of querying again; each source gets its own cache.
        return displayData.cachedIn(contactsCacheScope ?: viewModelScope)
    }

    private val ContactsRepository.ContactSourceInfo.headers: StateFlow<Set<ContactsRepository.ContactSection>>
        get() = querySections().toStateFlow(emptySet())

    private fun ContactsRepository.ContactSourceInfo.getContactFilter(): Flow<ContactsRepository.ContactsFilter> {
        // flowOf emits the type once, so this emits a new filter each time
        // showWithOnlyPhoneNumbers emits.
        return flowOf(this.type).combine(
                showWithOnlyPhoneNumbers
        ) { type, withOnlyPhoneNumbers ->
            ContactsRepository.ContactsFilter(type).withOnlyPhoneNumbers(withOnlyPhoneNumbers)
        }
    }

    /**
     * Each call builds a new Pager whose paging sources come from the repository query for this
     * filter.
     */
    private fun queryContacts(filter: ContactsRepository.ContactsFilter): Flow<PagingData<ContactsRepository.ContactInfo>> {
        return Pager(
                config = PAGING_CONFIG,

                pagingSourceFactory = contactsRepository.getContacts(filter).asPagingSourceFactory()
        ).flow
    }

    private fun ContactsRepository.ContactSourceInfo.querySections(): Flow<SortedSet<ContactsRepository.ContactSection>> {
        return contactsRepository.getContactSections(this.type)
    }

    /**
     * PagingData.map converts items as pages load; a contact without a phone number gets a null
     * phoneNumber and a null blf.
     */
    private fun PagingData<ContactsRepository.ContactInfo>.toDisplayData(): PagingData<ContactItem> {
        return map { item ->
            ContactItem(
                    id = item.id,
                    source = item.source,
                    displayName = item.name,
                    phoneNumber = item.phoneNumber?.asHumanReadable(),
                    avatar = item.avatar,
                    blf = item.phoneNumber?.let { getBlfState(it.value) })
        }
    }

    private val showWithOnlyPhoneNumbers: Flow<Boolean>
        get() {
            // Inverts the tab setting: showContactsWithoutNumber true yields false, so the filter
            // does not require phone numbers.
            return flatMapTabConfig { it.showContactsWithoutNumber }.map { !it }
        }

    private fun ContactSource.Type.canAddContacts(): Boolean =
        when (this) {
            ContactSource.Type.AddressBook -> true
            else -> false
        }

    /**
     * Starts as the indicator for Offline until the use case emits a state for this URI.
     */
    private fun getBlfState(uri: String): StateFlow<BlfIndicatorState> =
        with(ContactsDecorator) {
            blfUseCase.getBlfState(uri).map { it.asBlfIndicatorState() }
                .toStateFlow(RegistrationRepository.BlfState.Offline.asBlfIndicatorState())
        }

    /**
     * Defaults give an empty source list, AddressBook selected and the add button hidden until the
     * selected source is bound.
     */
    data class UiState(
            val contactSources: List<ContactSourceUiState> = emptyList(),
            val selectedContactSource: ContactSource.Type = ContactSource.Type.AddressBook,
            val addButtonVisible: Boolean = false,
    )

    /**
     * Holds one source's entry: its type, a translatable label, the paged contacts and the section
     * headers.
     */
    data class ContactSourceUiState(
            val source: ContactSource.Type,
            val label: TranslationRequest,
            val contacts: Flow<PagingData<ContactItem>>,
            val contactSections: StateFlow<Set<ContactsRepository.ContactSection>>,
    )

    /**
     * Assisted factory that supplies the tab id at creation; the other constructor parameters are
     * injected.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<String, ContactsViewModel>

    companion object {
        /**
         * With pages of 50, the first load is 150 items (three pages) and at most 500 items (ten
         * pages) stay in memory; placeholders stand in for items not yet loaded.
         */
        private val PAGING_CONFIG = PagingConfig(
                pageSize = 50,
                enablePlaceholders = true,
                initialLoadSize = 150,
                maxSize = 500,
                jumpThreshold = 50
        )
    }
}
