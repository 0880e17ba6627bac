/*
 * Bridges a native contact-selection request to the app's contact picker. onContactSelect turns
 * the NativeContactsContract into a picker config and launches the picker, then converts the
 * picked participants back into StreamParty values for the native callback. The default selection
 * travels the other way, from StreamParty contact ids to Participants that carry a phone position.
 * The native callback is closed once it has reported either a selection or a cancellation.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import cz.dorvezo.contact.Contact
import cz.dorvezo.contact.ContactPicker
import cz.dorvezo.contact.ContactPickerOwner
import cz.dorvezo.contact.Participant
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.contact.NativeContactsCallback
import cz.dorvezo.softphone.contact.NativeContactsContract

/**
 * The default implementation of [IPCCapability.ContactSelect].
 *
 * @param contactPickerOwner The [ContactPickerOwner] to use for the contact picker.
 */
internal class DefaultContactSelect(
    private val contactPickerOwner: ContactPickerOwner,
) : IPCCapability.ContactSelect {
    override fun onContactSelect(
        contract: NativeContactsContract,
        callback: NativeContactsCallback,
    ) {
        // A null participant list from the picker is reported as a cancellation. callback.use
        // closes the native callback after either outcome, so it must not be touched again once
        // this block ends.
        contactPickerOwner.contactPicker.pickContacts(contract.getConfig()) { participants ->
            callback.use { selectCallback ->
                if (participants != null) {
                    selectCallback.onContactsSelected(participants.toStreamParties(contract))
                } else {
                    selectCallback.onSelectionCanceled()
                }
            }
        }
    }

    /**
     * Converts [NativeContactsContract] to the [ContactPicker.ContactPickerConfig].
     */
    private fun NativeContactsContract.getConfig(): ContactPicker.ContactPickerConfig {
        val participants = defaultSelection.toParticipants()
        // Manual entry turns on search suggestions validated by the contract's pattern. A blank
        // pattern becomes ".+", which accepts any non-empty text.
        val suggestions = if (allowManualEntry) {
            ContactPicker.SearchSuggestions(
                Regex(
                    manualEntryValidationPattern.ifBlank { ".+" }
                )
            )
        } else {
            null
        }

        val phoneNumbersAllowed = !shouldReturnCloudUsernameOnly
        val filterToSelectedType = filterToSelectedType
        // A single-selection contract caps the picker at 1, whatever maxNumberOfContactsToPick
        // says.
        val maxSelection = if (allowMultipleSelection) maxNumberOfContactsToPick else 1
        val allowedSources = allowedContactSourcesArray.toSet()
        // The content filters come straight from the two contract flags. When neither flag is set,
        // the set is empty.
        val contentFilters = buildSet {
            if (phoneNumberContactsAllowed) {
                add(ContactContentFilter.WithUri)
            }
            if (cloudUsernameContactsAllowed) {
                add(ContactContentFilter.WithCloudUsername)
            }
        }
        return ContactPicker.ContactPickerConfig(
            participants,
            suggestions,
            phoneNumbersAllowed,
            filterToSelectedType,
            maxSelection,
            allowedSources,
            contentFilters
        )
    }

    /**
     * Converts a list of [Participant]s to an array of [StreamParty]s according to the [contract].
     *
     * @return an array of [StreamParty]s according to the [contract].
     */
    private fun List<Participant>.toStreamParties(
        contract: NativeContactsContract,
    ) = map {
        val contact = it.contact
        // A permitted cloud username wins over a permitted phone URI. A contact reaches the
        // contactId-only StreamParty only when neither value is available.
        val cloudUsername = if (contract.cloudUsernameContactsAllowed) {
            contact.cloudUsername?.value
        } else {
            null
        }
        val uri = if (contract.phoneNumberContactsAllowed) {
            // A numberPosition of -1, used for contacts without phones, is clamped to 0. getOrNull
            // returns null instead of throwing when the list is empty or the index is out of
            // range.
            contact.phones.getOrNull(it.numberPosition.coerceAtLeast(0))?.uri
        } else {
            null
        }
        when {
            cloudUsername != null -> StreamParty(cloudUsername)
            uri != null -> StreamParty(uri)
            else -> StreamParty().apply { contactId = contact.contactId } // Backup
        }
    }.onEach {
        // Every resulting party, the contactId-only ones included, has match(null) called on it
        // before the array is built.
        it.match(null)
    }.toTypedArray()

    /**
     * Converts an array of [StreamParty]s to a list of [Participant]s.
     *
     * @return a list of [Participant]s.
     */
    private fun Array<out StreamParty>.toParticipants(): List<Participant> = mapNotNull { stream ->
        val participant: Participant? = stream.also { it.match(null) }
            .contactId
            ?.let { Instance.Contacts.get(it) }
            ?.let(::Contact)
            ?.let { contact ->
                // Without phones there is no position; otherwise fall back to the first phone
                val position = if (contact.phones.isEmpty()) {
                    -1
                } else {
                    // Example: with phones [A, B] and a current transport URI equal to B, the
                    // position is 1. If no phone matches, indexOfFirst returns -1 and the clamp
                    // turns it into 0.
                    contact.phones.indexOfFirst { entry ->
                        entry.uri == stream.currentTransportUri
                    }.coerceAtLeast(0)
                }
                Participant(contact, position)
            }
        // A stream without a contactId, or whose id Instance.Contacts.get does not resolve, gives
        // null here, and mapNotNull drops it.
        participant
    }
}
