/*
 * Turns a person resolved from a details request into an ordered list of info entries for a person
 * details screen, and carries one pending UI event alongside them. The resolved person moves
 * through a state flow into getEntries, and each result is copied into the UI state. Entry actions
 * for the ringtone, e-mail and web entries set uiEvent. The screen is expected to act on that
 * event and call its callback, which clears uiEvent again through onEventHandled. Picking a
 * ringtone also writes the choice to the contact through the contacts repository before the event
 * is cleared.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel

import android.net.Uri

import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.contracts.RingtonePickerContract
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty
import cz.dorvezo.android.reactive.softphone.repository.data.findProperty
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Sip
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.SipUri
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Tel
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.ContactEntries.EntryType.Url
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty.Ringtone
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsDecorator
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Address
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Birthday
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Email
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Header
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Nickname
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Notes
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Organization
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.PhoneNumber
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry.Website
import cz.dorvezo.android.reactive.softphone.usecases.PersonUseCase
import cz.dorvezo.android.reactive.softphone.usecases.data.Person
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.commons.bindTo
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Created through the assisted Factory, so the PersonDetailsRequest is passed in at runtime while
 * the repositories come from injection; only contactsRepository is kept as a field, since
 * onRingtoneSelected uses it after construction.
 */
class PersonInfoViewModel @AssistedInject constructor(
    @Assisted personRequest: PersonDetailsRequest,
    quickDialRepository: QuickDialRepository,
    personInfoRepository: PersonInfoRepository,
    private val contactsRepository: ContactsRepository,
) : BaseViewModel(), UiStateOwner<PersonInfoViewModel.UiState> {

    /**
     * Built here rather than injected, from the same three repositories the view model receives.
     */
    private val personUseCase = PersonUseCase(
        contactsRepository = contactsRepository,
        quickDialRepository = quickDialRepository,
        personInfoRepository = personInfoRepository,
    )

    /**
     * Holds the latest resolved person and starts from null until the request resolves;
     * currentRingtone and onRingtoneSelected read its value directly, so they see null before
     * that.
     */
    private val person = personUseCase
        .resolvePerson(personRequest)
        .toStateFlow(null)

    /**
     * A null person produces no emission, so entries are computed only once a person is known;
     * each new person rebuilds the whole list, including fresh action lambdas.
     */
    private val infoEntries = person.mapNotNull { person ->
        person?.let { getEntries(it) }
    }

    /**
     * Starts from an empty UiState, and for every entries emission replaces only the entries
     * field, leaving any pending uiEvent untouched.
     */
    private val mutableUiState = mutableUiState(
        UiState(),
        infoEntries.bindTo {
            copy(entries = it)
        }
    )
    override val uiState = mutableUiState.asUiState()

    /**
     * Result callback of the PickRingtone event. A null item, or an item without a uri, is written
     * as Uri.EMPTY. When there is no person, or the person has no contact, nothing is written, yet
     * the event is still cleared.
     */
    private fun onRingtoneSelected(ringtoneItem: RingtonePickerContract.RingtoneItem?) {
        viewModelScope.launch {
            person.value?.contact?.let {
                contactsRepository.setContactRingtone(it, ringtoneItem?.uri ?: android.net.Uri.EMPTY)
            }
            // Runs after the repository call inside the same coroutine, so the pending event stays
            // in the state until the write has returned.
            onEventHandled()
        }
    }

    /**
     * Shared completion callback for every event type; because UiState holds a single uiEvent,
     * this clears whichever event is pending.
     */
    private fun onEventHandled() {
        mutableUiState.update { copy(uiEvent = null) }
    }

    @AssistedFactory
    interface Factory : HiltViewModelFactory<PersonDetailsRequest, PersonInfoViewModel>

    /**
     * Builds entries in a fixed order. With no contact properties, the only contact entry is a
     * phone entry from the person's uri, when there is one. Otherwise the order is header,
     * ringtone, nickname, birthday, notes and organization, then phone, e-mail and web entries in
     * contact order, then addresses. Quick-dial entries are appended last in both cases.
     */
    private fun getEntries(person: Person): List<PersonInfoEntry> {
        return buildList {
            val contactProperties = person.contact?.properties

            // Add Contact fields
            if (contactProperties == null) {
                // No additional data, just add the phone number
                person.uri?.let {
                    add(
                        PhoneNumber(content = TranslationRequest.raw(it.asHumanReadable()),
                            action = { onPhoneEntryClicked(it.asHumanReadable()) })
                    )
                }
            } else {
                // Header / Source entry
                contactProperties.findProperty<ContactProperty.Source>()?.let {
                    // The header label comes from ContactsDecorator's getLabel extension, applied
                    // to the source value.
                    add(Header(title = with(ContactsDecorator) { it.value.getLabel() }))
                }

                // Ringtone
                contactProperties.findProperty<Ringtone>()?.let {
                    // An empty ringtone value gives the translated global-setting text as the
                    // label instead of a blank line.
                    val label = if (it.value.isNotEmpty()) {
                        TranslationRequest.raw(it.value)
                    } else {
                        TextKey.use_global_setting.build()
                    }
                    add(
                        PersonInfoEntry.Ringtone(
                            content = label,
                            action = ::openRingtonePicker
                        )
                    )
                }

                // Nickname entry
                contactProperties.findProperty<ContactProperty.Nick>()?.let {
                    add(Nickname(content = TranslationRequest.raw(it.value)))
                }

                // Birthday entry
                contactProperties.findProperty<ContactProperty.Birthday>()?.let {
                    add(Birthday(content = TranslationRequest.raw(it.value.toString())))
                }

                // Notes entry
                contactProperties.findProperty<ContactProperty.Notes>()?.let {
                    add(Notes(content = TranslationRequest.raw(it.value)))
                }

                // Organization
                val companyInfo = listOf(
                    Optional.ofNullable(contactProperties.findProperty<ContactProperty.Company>()).map { it.value }
                        .getOrNull(),
                    Optional.ofNullable(contactProperties.findProperty<ContactProperty.Department>()).map { it.value }
                        .getOrNull(),
                    Optional.ofNullable(contactProperties.findProperty<ContactProperty.JobTitle>()).map { it.value }
                        .getOrNull(),
                ).filterNotNull()

                // Only the values present among company, department and job title are joined, one
                // per line. For example, no company, department "Sales" and job title "Manager"
                // give "Sales\nManager". The entry is added only when at least one of them is
                // present.
                if (companyInfo.isNotEmpty()) {
                    add(Organization(content = TranslationRequest.raw(companyInfo.joinToString("\n"))))
                }

                // Phone, e-mail and web entries
                contactProperties
                    .findProperty<ContactProperty.ContactEntries>()
                    ?.value
                    ?.forEach { contactEntry ->
                        val type = contactEntry.findProperty<ContactProperty.ContactEntries.Type>()?.value
                        // Entries with a missing or unmatched type fall into the else branch and
                        // add nothing.
                        when (type) {
                            Tel, Sip, SipUri -> {
                                // An entry without a Uri property is skipped; return@forEach ends
                                // only this iteration, so later entries are still processed. A
                                // missing label becomes an empty raw title.
                                val address = contactEntry.findProperty<ContactProperty.ContactEntries.Uri>() ?: return@forEach
                                add(
                                    PhoneNumber(
                                        title = TranslationRequest.raw(contactEntry
                                            .findProperty<ContactProperty.ContactEntries.Label>()
                                            ?.value
                                            .orEmpty()),
                                        content = TranslationRequest.raw(address.value),
                                        action = { onPhoneEntryClicked(address.value, DialAction.AUTO_CALL) }
                                    )
                                )
                            }

                            // Same shape as the phone branch, but its action raises a SendEmail
                            // event with the address.
                            ContactProperty.ContactEntries.EntryType.Email -> {
                                val address = contactEntry.findProperty<ContactProperty.ContactEntries.Uri>() ?: return@forEach
                                add(
                                    Email(
                                        title = TranslationRequest.raw(contactEntry
                                            .findProperty<ContactProperty.ContactEntries.Label>()
                                            ?.value
                                            .orEmpty()),
                                        content = TranslationRequest.raw(address.value),
                                        action = { showSendEmail(address.value) }
                                    )
                                )
                            }

                            // Its action raises an OpenUrl event with the stored address value as
                            // it is.
                            Url -> {
                                val address = contactEntry.findProperty<ContactProperty.ContactEntries.Uri>() ?: return@forEach
                                add(
                                    Website(
                                        title = TranslationRequest.raw(contactEntry
                                            .findProperty<ContactProperty.ContactEntries.Label>()
                                            ?.value
                                            .orEmpty()),
                                        content = TranslationRequest.raw(address.value),
                                        action = { openUrl(address.value) }
                                    )
                                )
                            }
                            else -> Unit
                        }
                    }

                // Addresses
                contactProperties
                    .findProperty<ContactProperty.AddressEntries>()
                    ?.value
                    ?.forEach { address ->
                        // Format the full address
                        val lines = listOf(
                            Optional.ofNullable(address.findProperty<ContactProperty.AddressEntries.Street>()).map { it.value }.getOrNull(),
                            Optional.ofNullable(address.findProperty<ContactProperty.AddressEntries.City>()).map { it.value }.getOrNull(),
                            Optional.ofNullable(address.findProperty<ContactProperty.AddressEntries.State>()).map { it.value }.getOrNull(),
                            Optional.ofNullable(address.findProperty<ContactProperty.AddressEntries.Country>()).map { it.value }.getOrNull(),
                        ).filterNotNull()

                        // Street, city, state and country are joined in that order, skipping
                        // missing parts; an address with none of them adds no entry.
                        if (lines.isNotEmpty()) {
                            add(
                                Address(
                                    title = TranslationRequest.raw(address
                                        .findProperty<ContactProperty.AddressEntries.Label>()
                                        ?.value
                                        .orEmpty()),
                                    content = TranslationRequest.raw(lines.joinToString("\n")),
                                )
                            )
                        }
                    }
            }

            // Add QuickDial fields
            person.quickDial?.let { speedDial ->
                add(
                    PhoneNumber(
                        title = TextKey.quick_dial.build(),
                        content = TranslationRequest.raw(speedDial.phoneNumber.asHumanReadable()),
                        action = { onPhoneEntryClicked(speedDial.phoneNumber.asHumanReadable()) }
                    )
                )
                // A quick dial yields two entries, its number and its name, both titled with the
                // quick-dial text. They are added even when the contact already listed phone
                // entries.
                add(
                    Nickname(
                        title = TextKey.quick_dial.build(),
                        content = TranslationRequest.raw(speedDial.name),
                    )
                )
            }
        }
    }

    private fun onPhoneEntryClicked(phoneNumber: String, dialAction: DialAction = DialAction.AUTO_CALL) {}

    /**
     * Replaces any pending event with a PickRingtone request carrying the contact's current
     * ringtone, read at this moment; its result goes to onRingtoneSelected, which also clears the
     * event.
     */
    private fun openRingtonePicker() = mutableUiState.update {
        copy(uiEvent = UiEvent.PickRingtone(
            currentRingtone = currentRingtone,
            onResult = ::onRingtoneSelected,
        ))
    }

    /**
     * The handler of this event must call onHandled to clear it; until then uiEvent stays set in
     * the state.
     */
    private fun openUrl(url: String) = mutableUiState.update {
        copy(uiEvent = UiEvent.OpenUrl(url, onHandled = ::onEventHandled))
    }

    /**
     * As with openUrl, the event stays pending until its onHandled callback runs.
     */
    private fun showSendEmail(email: String) = mutableUiState.update {
        copy(uiEvent = UiEvent.SendEmail(email, onHandled = ::onEventHandled))
    }

    /**
     * Re-read from the live person value on every access. It is null when there is no person,
     * contact, properties or ringtone property; otherwise it is the stored value parsed with
     * Uri.parse.
     */
    private val currentRingtone: Uri?
        get() = person.value
            ?.contact
            ?.properties
            ?.findProperty<Ringtone>()
            ?.value
            ?.let { value -> Uri.parse(value) }

    /**
     * Immutable snapshot exposed through uiState; updates go through copy, so entries and uiEvent
     * change independently.
     */
    data class UiState(
        val entries: List<PersonInfoEntry> = emptyList(),
        val uiEvent: UiEvent? = null
    )

    /**
     * Each event carries its own callback, so the screen reports completion without referring to
     * the view model; the single uiEvent field allows at most one event at a time.
     */
    sealed interface UiEvent {
        data class PickRingtone(
            val currentRingtone: Uri?,
            val onResult: (RingtonePickerContract.RingtoneItem?) -> Unit,
        ) : UiEvent

        data class SendEmail(val email: String, val onHandled: () -> Unit) : UiEvent

        data class OpenUrl(val url: String, val onHandled: () -> Unit) : UiEvent
    }
}
