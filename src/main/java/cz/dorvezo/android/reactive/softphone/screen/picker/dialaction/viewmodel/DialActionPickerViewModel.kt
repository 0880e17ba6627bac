/*
 * Shows the dial actions available for one person, with their name, number, avatar and busy-lamp
 * (BLF) indicator. The person is resolved once from the request, and both the BLF state and the
 * dial-action menu are derived from each emitted person. These three flows each write their own
 * fields of a single UiState. Tapping a menu item stores it as the current selection, and the UI
 * clears that selection through the attached callback once it has acted on it.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel

import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetMenuItemInfo
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.DialActionsRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsDecorator
import cz.dorvezo.android.reactive.softphone.usecases.BlfUseCase
import cz.dorvezo.android.reactive.softphone.usecases.PersonUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.AssetRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class DialActionPickerViewModel @AssistedInject constructor(
    @Assisted private val personRequest: PersonDetailsRequest,
    contactsRepository: ContactsRepository,
    quickDialRepository: QuickDialRepository,
    personInfoRepository: PersonInfoRepository,
    registrationRepository: RegistrationRepository,
    homescreenConfigRepository: HomescreenConfigRepository,
    private val dialActionsRepository: DialActionsRepository,
) : BaseViewModel(), UiStateOwner<DialActionPickerViewModel.UiState> {

    private val personUseCase = PersonUseCase(
        contactsRepository = contactsRepository,
        quickDialRepository = quickDialRepository,
        personInfoRepository = personInfoRepository,
    )

    /**
     * Holds one BLF use case per source, keyed by the source it was built with. Both keys are
     * always present, so the `!!` lookups in resolveBlf cannot fail.
     */
    private val blfUseCases: Map<RegistrationRepository.BlfSource, BlfUseCase> = mapOf(
        RegistrationRepository.BlfSource.Contacts to BlfUseCase(RegistrationRepository.BlfSource.Contacts, registrationRepository, homescreenConfigRepository),
        RegistrationRepository.BlfSource.QuickDial to BlfUseCase(RegistrationRepository.BlfSource.QuickDial, registrationRepository, homescreenConfigRepository),
    )

    private val person: Flow<Person> = resolvePerson(personRequest)

    /**
     * flatMapLatest drops the BLF subscription of the previous person whenever the person flow
     * emits again. A null state stays null through the safe call instead of being decorated.
     */
    private val blf: Flow<BlfIndicatorState?> = person
        .flatMapLatest { person -> resolveBlf(person) }
        .map { state -> with(ContactsDecorator) { state?.asBlfIndicatorState() } }

    /**
     * The menu is rebuilt from the whole list on every emission, and each item's click handler
     * captures its own DialAction.
     */
    private val menu = person
        .flatMapLatest { person -> resolveDialActions(person) }
        .map { list -> list.map { it.toMenuItem() } }

    data class UiState(
        val displayName: String = "",
        val phoneNumber: String = "",
        val avatar: AssetRequest? = null,
        val blf: BlfIndicatorState? = null,
        val menu: List<BottomSheetMenuItemInfo> = emptyList(),
        val selection: SelectionUiState? = null,
    )

    /**
     * The UI calls onReported after acting on dialAction, which resets selection to null so the
     * same action is not handled twice.
     */
    data class SelectionUiState(val dialAction: DialAction, val onReported: () -> Unit)

    // Each source flow updates its own part of the UI state.
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        person.bindTo { copy(displayName = it.displayName, phoneNumber = it.uri?.asHumanReadable().orEmpty(), avatar = it.avatar) },
        blf.bindTo { copy(blf = it) },
        menu.bindTo { copy(menu = it) },
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    private fun resolvePerson(request: PersonDetailsRequest): Flow<Person> {
        return personUseCase.resolvePerson(request)
    }

    /**
     * The BLF source is chosen by the kind of request, not by the person. Any other request type,
     * or a person without a URI, yields a single null state, so no indicator is shown.
     */
    private fun resolveBlf(person: Person): Flow<RegistrationRepository.BlfState?> {
        val uri = person.uri?.asHumanReadable() ?: return flowOf(null)
        return when (personRequest) {
            is PersonDetailsRequest.Contact -> blfUseCases[RegistrationRepository.BlfSource.Contacts]!!.getBlfState(uri)
            is PersonDetailsRequest.QuickDial -> blfUseCases[RegistrationRepository.BlfSource.QuickDial]!!.getBlfState(uri)
            else -> flowOf(null)
        }
    }

    /**
     * A person without a URI yields an empty menu rather than an error.
     */
    private fun resolveDialActions(person: Person): Flow<List<DialAction>> {
        val uri = person.uri?.asHumanReadable() ?: return flowOf(emptyList())
        // If the repository returns no flow for this URI, the menu falls back to an empty list.
        return dialActionsRepository.getDialActions(uri) ?: return flowOf(emptyList())
    }

    private fun DialAction.toMenuItem(): BottomSheetMenuItemInfo {
        return BottomSheetMenuItemInfo(
            title = with(DialActionDecorator) { getTitle() },
            icon = with(DialActionDecorator) { getIcon() },
            onClick = { onDialActionSelected(this) },
        )
    }

    /**
     * A new selection replaces any pending one. Each callback sets selection to null
     * unconditionally, so it clears whatever selection is current at that moment, not only the one
     * it was created with.
     */
    private fun onDialActionSelected(dialAction: DialAction) {
        mutableUiState.update {
            copy(selection = SelectionUiState(dialAction) {
                mutableUiState.update { copy(selection = null) }
            })
        }
    }

    /**
     * Hilt supplies the PersonDetailsRequest through this factory as the assisted constructor
     * argument. All repositories come from injection.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<PersonDetailsRequest, DialActionPickerViewModel>
}
