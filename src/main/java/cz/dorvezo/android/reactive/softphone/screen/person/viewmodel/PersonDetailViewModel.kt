/*
 * Builds the UI state for a person's detail screen: an app bar that starts as Loading and a list
 * of detail pages fixed from the display config. The config's person request is resolved through
 * PersonUseCase, and each resolved Person replaces only the app bar part with avatar, name, job
 * and company text, action buttons and a BLF indicator flow. A BLF use case is created only when
 * the request maps to a BLF source, so transport-URI requests and persons without a URI show no
 * indicator. The config is passed in through the assisted factory, and the repositories are
 * injected.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel

import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsDecorator
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsAppBarButtonType
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData
import cz.dorvezo.android.reactive.softphone.usecases.BlfUseCase
import cz.dorvezo.android.reactive.softphone.usecases.PersonUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.bindTo
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.libsoftphone.data.AssetRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

class PersonDetailViewModel @AssistedInject constructor(
    @Assisted config: PersonDetailsPageData.DisplayConfig,
    contactsRepository: ContactsRepository,
    quickDialRepository: QuickDialRepository,
    personInfoRepository: PersonInfoRepository,
    registrationRepository: RegistrationRepository,
    homescreenConfigRepository: HomescreenConfigRepository,
) : BaseViewModel(), UiStateOwner<PersonDetailViewModel.UiState> {

    private val personUseCase = PersonUseCase(
        contactsRepository,
        quickDialRepository,
        personInfoRepository,
    )

    /**
     * Null for request kinds with no BLF source, which makes getBlfState return null for every
     * person on this screen.
     */
    private val blfUseCase = config.personRequest.toSource()?.let {
        BlfUseCase(
            it,
            registrationRepository,
            homescreenConfigRepository,
        )
    }

    /**
     * The initial state holds Loading plus the final detail pages; each value of the
     * resolved-person flow then copies that state, changing appBarUiState and leaving details as
     * they are.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(
            appBarUiState = UiState.AppBarUiState.Loading,
            details = getDetailPages(config),
        ),
        personUseCase.resolvePerson(config.personRequest).bindTo {
            copy(
                appBarUiState = UiState.AppBarUiState.Data(
                    avatar = it.getIcon(),
                    displayName = it.displayName,
                    info = it.getInfo(),
                    actionButtons = getActionButtons(),
                    blfState = getBlfState(it),
                )
            )
        }
    )
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    data class UiState(
        val appBarUiState: AppBarUiState,
        val details: List<PersonDetailsPageData>,
    ) {
        // Loading is shown until the first Person arrives from resolvePerson, after which it
        // becomes Data.
        sealed class AppBarUiState {
            data class Data(
                val avatar: AssetRequest?,
                val displayName: String,
                val info: String?,
                val actionButtons: List<PersonDetailsAppBarButtonType>,
                val blfState: StateFlow<BlfIndicatorState>?,
            ) : AppBarUiState()

            data object Loading : AppBarUiState()
        }
    }

    private fun Person.getIcon(): AssetRequest? {
        return avatar
    }

    private fun getActionButtons(): List<PersonDetailsAppBarButtonType> {
        return listOf(
            PersonDetailsAppBarButtonType.Call(onClick = {}),
            PersonDetailsAppBarButtonType.Video(onClick = {}),
            PersonDetailsAppBarButtonType.Message(onClick = {}),
            PersonDetailsAppBarButtonType.Voicemail(onClick = {}),
        )
    }

    // Job title and company, one per line, skipping missing ones
    private fun Person.getInfo(): String {
        // With a JobTitle of "Engineer" and no Company this gives "Engineer". With both it gives
        // "Engineer", a newline, then the company. With no contact or no properties it gives "".
        return contact?.properties?.let { properties ->
            listOfNotNull(
                Optional.ofNullable(properties.getProperty(ContactProperty.JobTitle::class))
                    .map { it.value }.getOrNull(),
                Optional.ofNullable(properties.getProperty(ContactProperty.Company::class))
                    .map { it.value }.getOrNull(),
            ).joinToString("\n")
        } ?: ""
    }

    /**
     * Each page keeps its index in config.details, so three entries get positions 0, 1 and 2, all
     * sharing the same person request.
     */
    private fun getDetailPages(config: PersonDetailsPageData.DisplayConfig): List<PersonDetailsPageData> {
        return config.details.mapIndexed { position, entry ->
            PersonDetailsPageData(
                config.personRequest,
                entry,
                position,
            )
        }
    }

    /**
     * accountId defaults to null, and the only caller passes no value.
     */
    private fun getBlfState(
        person: Person,
        accountId: String? = null,
    ): StateFlow<BlfIndicatorState>? {
        // A person with no URI cannot be watched, so no indicator flow is built.
        val uri = person.uri ?: return null

        // Each repository BlfState is converted to an indicator state through ContactsDecorator.
        // The result is a StateFlow whose starting value is the Offline indicator, so the UI shows
        // Offline until the first real state arrives.
        return blfUseCase?.getBlfState(uri.value, accountId)
            ?.map { with(ContactsDecorator) { it.asBlfIndicatorState() } }
            ?.toStateFlow(
                with(ContactsDecorator) { RegistrationRepository.BlfState.Offline.asBlfIndicatorState() },
            )
    }

    /**
     * The when has no else branch, so adding a PersonDetailsRequest subtype forces a decision here
     * about its BLF source.
     */
    private fun PersonDetailsRequest.toSource(): RegistrationRepository.BlfSource? = when (this) {
        is PersonDetailsRequest.Contact -> RegistrationRepository.BlfSource.Contacts
        is PersonDetailsRequest.QuickDial -> RegistrationRepository.BlfSource.QuickDial
        is PersonDetailsRequest.TransportUri -> null
    }

    /**
     * The screen supplies the DisplayConfig when creating the view model, and Hilt provides the
     * repositories.
     */
    @AssistedFactory
    interface Factory : HiltViewModelFactory<PersonDetailsPageData.DisplayConfig, PersonDetailViewModel>
}
