package cz.dorvezo.contact

import androidx.annotation.StringRes
import cz.dorvezo.android.data.screen.routing.InternalNavigationApi
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultCaller
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.util.QueueingNavigationResultLauncher
import cz.dorvezo.util.QueueingNavigationResultLauncher.Companion.registerForActivityResultQueueing
import cz.dorvezo.android.routes.ContactPicker as ContactPickerRoute

/**
 * Opens the contact picker screen and hands the picked contacts back as [Participant]s.
 *
 * It registers for the picker's result when created, so it must be created while its owner is
 * being constructed (a field of the screen). Picks started while another is open are queued.
 */
@OptIn(InternalNavigationApi::class)
class ContactPicker(navigationResultCaller: NavigationResultCaller) {

    private val launcher: QueueingNavigationResultLauncher<ContactPickerRoute, ContactPickerRoute.Result> =
        navigationResultCaller.registerForActivityResultQueueing(ContactPickerRoute.contract)

    /**
     * Entries typed in by hand are offered only when they match [pattern].
     */
    data class SearchSuggestions(val pattern: Regex)

    /**
     * What the picker shows and allows.
     *
     * @param defaultSelection participants selected when the picker opens
     * @param searchSuggestions null when no manual entry is allowed
     * @param phoneNumbersAllowed whether a number can be chosen for a contact
     * @param filterToSelectedType drop picked contacts that have none of the [contentFilters] content
     * @param maxSelection the most participants that can be picked
     * @param allowedSources contact sources to list; empty lists all sources
     * @param contentFilters only contacts having this content are listed; empty lists all
     */
    data class ContactPickerConfig @JvmOverloads constructor(
        val defaultSelection: List<Participant> = emptyList(),
        val searchSuggestions: SearchSuggestions? = null,
        val phoneNumbersAllowed: Boolean = true,
        val filterToSelectedType: Boolean = false,
        val maxSelection: Int = DEFAULT_MAX_SELECTION,
        val allowedSources: Set<ContactSourceType> = emptySet(),
        val contentFilters: Set<ContactContentFilter> = emptySet(),
        @StringRes val title: Int? = null,
    ) {
        fun withTitle(@StringRes title: Int): ContactPickerConfig = copy(title = title)

        fun withContentFilters(vararg filters: ContactContentFilter): ContactPickerConfig =
            copy(contentFilters = filters.toSet())

        fun withDefaultSelection(participants: List<Participant>): ContactPickerConfig =
            copy(defaultSelection = participants.toList())

        internal fun toRoute(): ContactPickerRoute = ContactPickerRoute(
            selection = defaultSelection.map { it.toEntry() },
            suggestionsPattern = searchSuggestions?.pattern?.pattern,
            numberSelect = phoneNumbersAllowed,
            maxSelect = maxSelection,
            sources = allowedSources.takeIf { it.isNotEmpty() }?.mapTo(mutableSetOf()) { it.value },
            filters = contentFilters.takeIf { it.isNotEmpty() }?.mapTo(mutableSetOf()) { it.toRouteFilter() },
        )

        /**
         * Applies [filterToSelectedType]: with it, a participant stays only if its contact has some
         * content the [contentFilters] ask for.
         */
        internal fun filterResult(participants: List<Participant>): List<Participant> {
            if (!filterToSelectedType || contentFilters.isEmpty()) return participants
            return participants.filter { participant ->
                val contact = participant.contact
                contentFilters.any { filter ->
                    when (filter) {
                        ContactContentFilter.WithUri -> contact.phones.isNotEmpty()
                        ContactContentFilter.WithCloudUsername -> contact.cloudUsername != null
                    }
                }
            }
        }
    }

    /**
     * Opens the picker. [onResult] gets the picked participants, or null when the picker was
     * cancelled.
     */
    fun pickContacts(config: ContactPickerConfig, onResult: (List<Participant>?) -> Unit) {
        launcher.launch(config.toRoute()) { result ->
            when (result) {
                is NavigationResult.Success ->
                    onResult(config.filterResult(result.result.selection.mapNotNull { it.toParticipant() }))
                is NavigationResult.Canceled -> onResult(null)
            }
        }
    }

    companion object {
        /** The route's own default limit. */
        internal const val DEFAULT_MAX_SELECTION = 50

        internal fun ContactContentFilter.toRouteFilter(): ContactPickerRoute.Filter = when (this) {
            ContactContentFilter.WithUri -> ContactPickerRoute.Filter.WithUri
            ContactContentFilter.WithCloudUsername -> ContactPickerRoute.Filter.WithCloudUsername
        }

        /**
         * A contact with an id becomes a contact entry with its selected number; one without an id
         * (made from a number) becomes a plain URI entry.
         */
        @JvmStatic
        fun Participant.toEntry(): ContactPickerRoute.Entry {
            val uri = contact.phones.getOrNull(numberPosition.coerceAtLeast(0))?.uri
            val contactId = contact.contactId
            return if (contactId != null) {
                ContactPickerRoute.Entry.Contact(
                    contactId = contactId.id,
                    contactSourceId = contactId.source?.value.orEmpty(),
                    uri = uri,
                )
            } else {
                ContactPickerRoute.Entry.Uri(uri ?: contact.displayName.orEmpty())
            }
        }

        /**
         * A contact entry whose record no longer exists is dropped. The number position points at
         * the entry's URI, or the first number when it has none or it is not found.
         */
        @JvmStatic
        fun ContactPickerRoute.Entry.toParticipant(): Participant? = when (this) {
            is ContactPickerRoute.Entry.Contact -> {
                val id = ContactId(ContactSourceType.from(contactSourceId), contactId)
                Instance.Contacts.get(id)?.let(::Contact)?.let { contact ->
                    val position = if (contact.phones.isEmpty()) {
                        -1
                    } else {
                        contact.phones.indexOfFirst { it.uri == uri }.coerceAtLeast(0)
                    }
                    Participant(contact, position)
                }
            }
            is ContactPickerRoute.Entry.Uri -> Participant(Contact.create(uri), 0)
        }
    }
}
