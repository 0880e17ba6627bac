package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search

import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.ComposeScreens.text
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home's Contacts tab puts its search action in the home's app bar; the search offers its search history;
 * picking an entry searches the contacts for it; a result opens the person.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsSearchJobTest {
    @Test
    fun historyEntrySearchesTheContacts() {
        val activity = ComposeScreens.open(ReactiveRoutes.Home)
        // The mock home configuration keeps a random number of its tabs and makes a new one each minute, so the clock
        // moves on until the Contacts tab is among them; it is chosen as its bar item does, by its destination.
        val home = ComposeScreens.viewModel<HomeViewModel>(activity)
        ComposeScreens.waitFor("the home tabs") { home.uiState.value.navigationItems.isNotEmpty() }
        fun contacts() = home.uiState.value.navigationItems.map { it.destination }.firstOrNull { it is HomeNavGraphBuilder.HomeDestination.Contacts }
        repeat(30) { if (contacts() == null) ComposeScreens.idle(61) }
        home.onNavigate(contacts()!!)
        ComposeScreens.idle()
        ComposeScreens.click(ComposeScreens.byDescription(activity, "Search"))

        ComposeScreens.click(ComposeScreens.byText(activity, "John"))
        ComposeScreens.waitFor("a contact matching John") {
            ComposeScreens.nodes(activity).any { it.text()?.contains("john", ignoreCase = true) == true && it.text() != "John" }
        }
        ComposeScreens.click(ComposeScreens.nodes(activity).first { it.text()?.contains("john", ignoreCase = true) == true && it.text() != "John" })
        ComposeScreens.waitFor("the person's info page") { "Nickname" in ComposeScreens.texts(activity) }
    }
}
