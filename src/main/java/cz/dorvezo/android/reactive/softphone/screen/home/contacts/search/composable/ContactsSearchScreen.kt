/*
 * Composable route for contact search: it builds a ContactSearchViewModel from the given config
 * through a Hilt assisted factory, collects its UI state with lifecycle awareness, and hands that
 * state plus back, search-change and item-click callbacks to ContactsSearchListContent.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactsSearchConfig
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun ContactsSearchScreenRoute(
    config: ContactsSearchConfig = ContactsSearchConfig(),
    model: ContactSearchViewModel = hiltViewModel<ContactSearchViewModel, ContactSearchViewModel.Factory> {
        it.create(config)
    }
) {
    val navigator = LocalAppNavigator.current
    val state by model.uiState.collectAsStateWithLifecycle()
    // Each callback is remembered and keyed on the navigator or model, so recompositions pass the
    // same callback instances to the list content while those keys stay unchanged.
    val onBack = remember(navigator) { navigator::popBackStack }
    val onSearchChanged = remember(model) { model::onSearchChanged }
    val onItemClick = remember(navigator) {
        { item: ContactItem ->
            navigator.navigateTo { destination(ReactiveRoutes.PersonDetails(PersonDetailsRequest.Contact(item.source to item.id))) }
        }
    }

    ContactsSearchListContent(state, onBack, onSearchChanged, onItemClick)
}
