/*
 * Turns a tapped contact into a picker result by reloading it from the repository and collecting
 * its callable entries. When the contact has more than one such entry, it suspends until the user
 * picks one in a dialog that is driven through the UI state. The outcome is published as a
 * contactSelect state, which the screen consumes and then acknowledges through its callback,
 * clearing it. Both pending states are set and cleared only through mutableUiState updates.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel

import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperties
import cz.dorvezo.android.reactive.softphone.repository.data.ContactProperty
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactNumberItem
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ContactPickerResult
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ContactPickerViewModel @Inject constructor(
    private val contactsRepository: ContactsRepository
) : BaseViewModel(), UiStateOwner<ContactPickerViewModel.UiState> {
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(UiState())
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    fun onContactItemClick(contact: ContactItem) {
        viewModelScope.launch {
            // A contact that is not found, or that has no properties, ends the coroutine silently
            // without publishing anything.
            val contactInfo = getContactInfo(contact) ?: return@launch
            val contactProperties = contactInfo.properties ?: return@launch
            val contactNumbers = getPhoneNumbers(contactProperties)
            // Several numbers: let the user pick one; dismissing the picker cancels the selection
            val result = when {
                // With exactly one number, its uri is used. With none, the result is null and the
                // contact is still reported without a number.
                contactNumbers.size > 1 -> showNumberSelect(contact, contactNumbers) ?: return@launch
                else -> contactNumbers.firstOrNull()?.uri
            }

            reportContactSelected(contactInfo, result)
        }
    }

    /**
     * Stays suspended until the screen calls onResult or onDismiss. Each callback clears
     * numberSelect first, so the dialog state is gone before the caller resumes with the chosen
     * uri or null.
     */
    private suspend fun showNumberSelect(
        contact: ContactItem,
        numbers: List<ContactNumberItem>
    ): String? = suspendCoroutine { cont ->
        mutableUiState.update {
            it.copy(numberSelect = NumberSelectUiState(
                contactItem = contact,
                numbers = numbers,
                onResult = { number ->
                    mutableUiState.update { it.copy(numberSelect = null) }
                    cont.resume(number.uri)
                },
                onDismiss = {
                    mutableUiState.update { it.copy(numberSelect = null) }
                    cont.resume(null)
                }
            ))
        }
    }

    /**
     * The result stays in the state until the screen calls onReported, which clears contactSelect.
     * A new selection made before then replaces it.
     */
    private fun reportContactSelected(contactInfo: ContactsRepository.ContactInfo, number: String?) {
        mutableUiState.update {
            it.copy(
                contactSelect = ContactSelectUiState(
                    result = ContactPickerResult(
                        contactInfo.id,
                        contactInfo.source,
                        number,
                    ),
                    onReported = {
                        mutableUiState.update { it.copy(contactSelect = null) }
                    }
                )
            )
        }
    }

    /**
     * Queries the contact's source for its id. singleOrNull yields null when the lookup returns no
     * contact or more than one.
     */
    private suspend fun getContactInfo(item: ContactItem) = contactsRepository
        .getContacts(ContactsRepository.ContactsFilter(item.source).withIds(item.id))
        .asList()
        .singleOrNull()

    /**
     * Keeps only entries whose Type is Tel, SipUri or Sip, in their original order. Entries
     * lacking a Type or a Uri are dropped, so three typed entries where one has no Uri give two
     * items. The label may be null.
     */
    private fun getPhoneNumbers(properties: ContactProperties): List<ContactNumberItem> {
        val entries = properties.getProperty(ContactProperty.ContactEntries::class)
            ?: return emptyList()
        val types = setOf(
            ContactProperty.ContactEntries.EntryType.Tel,
            ContactProperty.ContactEntries.EntryType.SipUri,
            ContactProperty.ContactEntries.EntryType.Sip,
        )

        return entries.value
            .filter {
                it.getProperty(ContactProperty.ContactEntries.Type::class)
                    ?.value in types
            }
            .mapNotNull { entry ->
                val uri = entry.getProperty(
                    ContactProperty.ContactEntries.Uri::class
                ) ?: return@mapNotNull null

                ContactNumberItem(
                    uri.value,
                    entry
                        .getProperty(ContactProperty.ContactEntries.Label::class)
                        ?.value,
                )
            }
    }

    /**
     * When both fields are null, the screen has no dialog or result to handle.
     */
    data class UiState(
        val contactSelect: ContactSelectUiState? = null,
        val numberSelect: NumberSelectUiState? = null,
    )

    data class ContactSelectUiState(
        val result: ContactPickerResult,
        val onReported: () -> Unit
    )

    data class NumberSelectUiState(
        val contactItem: ContactItem,
        val numbers: List<ContactNumberItem>,
        val onResult: (ContactNumberItem) -> Unit,
        val onDismiss: () -> Unit,
    )
}
