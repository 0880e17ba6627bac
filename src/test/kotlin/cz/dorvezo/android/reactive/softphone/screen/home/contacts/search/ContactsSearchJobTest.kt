package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.ComposeScreens.text
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J36: the contacts search offers its search history; picking an entry searches the contacts for it; a result opens the person. */
@RunWith(RobolectricTestRunner::class)
class ContactsSearchJobTest {
    @Test
    fun historyEntrySearchesTheContacts() {
        val activity = ComposeScreens.open(ReactiveRoutes.ContactsSearch)
        ComposeScreens.click(ComposeScreens.byText(activity, "John"))
        ComposeScreens.waitFor("a contact matching John") {
            ComposeScreens.nodes(activity).any { it.text()?.contains("john", ignoreCase = true) == true && it.text() != "John" }
        }
        ComposeScreens.click(ComposeScreens.nodes(activity).first { it.text()?.contains("john", ignoreCase = true) == true && it.text() != "John" })
        ComposeScreens.waitFor("the person's info page") { "Nickname" in ComposeScreens.texts(activity) }
    }
}
