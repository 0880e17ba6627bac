/*
 * Tests the picker's view model without any UI. Clicking a contact with two numbers fills
 * uiState.numberSelect, and calling its onDismiss must bring the whole state back to a default
 * UiState.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel

import android.os.Looper
import cz.dorvezo.android.reactive.softphone.repository.mock.ContactsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.routes.ContactSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactPickerViewModelTest {
    /** A contact with two phone numbers asks which one; dismissing that question picks nothing. */
    @Test
    fun dismissedNumberChoiceReportsNoContact() {
        val model = ContactPickerViewModel(ContactsRepositoryMock())
        val id = with(ContactsConstantsMock) { "Hashim Golden".buildContactId() }
        model.onContactItemClick(ContactItem(id, ContactSource.Type.AddressBook, "Hashim Golden", null, null, null))
        // The number lookup completes asynchronously. The loop checks up to 100 times, sleeping 50
        // ms and draining the main looper each time, so it waits about 5 seconds at most before
        // the !! below throws.
        repeat(100) { if (model.uiState.value.numberSelect == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }

        val numberSelect = model.uiState.value.numberSelect!!
        // The order matters: the uris are compared as a list.
        assertEquals(listOf("+15550100100", "+15550100101"), numberSelect.numbers.map { it.uri })
        numberSelect.onDismiss()
        // Drains the main looper so that any work queued by onDismiss runs before the comparison.
        shadowOf(Looper.getMainLooper()).idle()
        // Equality with a fresh UiState() requires every field to be back at its default,
        // numberSelect included.
        assertEquals(ContactPickerViewModel.UiState(), model.uiState.value)
    }
}
