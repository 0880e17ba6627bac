/*
 * Opens the person-details route for an address-book contact whose id the mock constants build. It
 * then polls the Compose tree until a node's text is one of the mock's address-book names and a
 * "Nickname" label is present.
 */
package cz.dorvezo.android.reactive.softphone.screen.person

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.ComposeScreens.text
import cz.dorvezo.android.reactive.softphone.repository.mock.content.ContactsConstantsMock
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A contact's details show the resolved person in the app bar and the info page under its tab. */
@RunWith(RobolectricTestRunner::class)
class PersonDetailsJobTest {
    @Test
    fun contactDetailsShowThePersonAndItsInfoPage() {
        // The id comes from the mock's own buildContactId extension, so the mock contacts
        // repository can resolve it.
        val id = with(ContactsConstantsMock) { "Hashim Golden".buildContactId() }
        val activity = ComposeScreens.open(ReactiveRoutes.PersonDetails(PersonDetailsRequest.Contact(ContactSource.Type.AddressBook to id)))
        ComposeScreens.waitFor("the person's name in the app bar and the info page") {
            val texts = ComposeScreens.nodes(activity).mapNotNull { it.text() }
            // Any address-book name passes, not only the requested one.
            texts.any { it in ContactsConstantsMock.ADDRESS_BOOK } && "Nickname" in texts
        }
    }
}
