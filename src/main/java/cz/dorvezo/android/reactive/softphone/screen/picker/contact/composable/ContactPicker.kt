/*
 * Builds a contact-picker screen from two view models: a picker model that decides what a contact
 * click leads to, and a search model that drives the query and result list. The route composable
 * collects both UI states with lifecycle awareness and passes them to the stateless ContactPicker,
 * which draws the search list. When the picker state holds a number choice, ContactPicker also
 * shows a bottom sheet. A finished selection goes back to the caller as a navigation result, and a
 * dismissal pops back with a cancel. Two previews render the screen, one with sample search
 * results and one with search history.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.contact.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.ContactSearchPreviewUtils
import androidx.compose.runtime.getValue
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.routing.rememberNavigationResultDelivery
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.ContactsSearchListContent
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.NumberPickerBottomSheet
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactsSearchConfig
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data.ContactItem
import cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel.ContactPickerViewModel
import cz.dorvezo.android.routes.ContactPickerResult
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * The search model is built through its factory with a config taken from the route's
 * contactsWithPhoneNumbersOnly flag, so that filter is set once when the model is created.
 */
@Composable
internal fun ContactPickerRoute(
    route: ReactiveRoutes.ContactPicker,
    model: ContactPickerViewModel = hiltViewModel(),
    searchModel: ContactSearchViewModel = hiltViewModel(
        creationCallback = { factory: ContactSearchViewModel.Factory ->
            factory.create(
                ContactsSearchConfig(contactsWithPhoneNumbersOnly = route.contactsWithPhoneNumbersOnly)
            )
        },
    ),
) {
    // Results go through the ContactPicker route contract, so the caller receives either a
    // ContactPickerResult or a cancel.
    val navigationResultDelivery = rememberNavigationResultDelivery(ReactiveRoutes.ContactPicker.contract)
    val pickerUiState by model.uiState.collectAsStateWithLifecycle()
    val searchUiState by searchModel.uiState.collectAsStateWithLifecycle()
    // Query changes go to the search model and contact clicks go to the picker model; only this
    // call connects the two.
    ContactPicker(
        pickerUiState = pickerUiState,
        searchUiState = searchUiState,
        onSearchQueryChanged = searchModel::onSearchChanged,
        onItemClick = model::onContactItemClick,
        onContactSelect = { navigationResultDelivery.popBackStackWithResult(it) },
        onDismissRequest = { navigationResultDelivery.popBackStackWithCancel() },
    )
}

@Composable
fun ContactPicker(
    pickerUiState: ContactPickerViewModel.UiState,
    searchUiState: ContactSearchViewModel.UiState,
    onSearchQueryChanged: (String) -> Unit,
    onItemClick: (ContactItem) -> Unit,
    onContactSelect: (ContactPickerResult) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The selection event runs inside a launched effect. The result is passed up first, and
    // onReported is called only after it has been handed to navigation.
    pickerUiState.contactSelect?.withLaunchedEffect {
        onContactSelect(it.result)
        it.onReported()
    }

    // The sheet is composed only while numberSelect is non-null, and its callbacks come from that
    // state rather than from the route.
    pickerUiState.numberSelect?.let { numberSelect ->
        val numberSelectBlfState = numberSelect.contactItem.blf?.collectAsStateWithLifecycle()?.value
        // With no avatar, imageState stays null and the sheet gets a null image.
        val imageState = numberSelect.contactItem.avatar?.let { rememberImageImageRequestExt(it) }

        NumberPickerBottomSheet(
            displayName = numberSelect.contactItem.displayName,
            avatar = imageState,
            blf = numberSelectBlfState,
            numbers = numberSelect.numbers,
            onNumberSelected = numberSelect.onResult,
            onDismiss = numberSelect.onDismiss,
        )
    }

    // The list is composed in every state, including while the sheet is open. Its back action
    // counts as dismissing the whole picker.
    ContactsSearchListContent(
        state = searchUiState,
        onNavigateBack = onDismissRequest,
        onSearchQueryChanged = onSearchQueryChanged,
        onContactClick = onItemClick,
    )
}

/**
 * Renders a non-empty query with paged sample results and an empty picker state.
 */
@Composable
fun ContactPickerPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) =
    preview(scope) {
        ContactPicker(
            pickerUiState = ContactPickerViewModel.UiState(),
            searchUiState = ContactSearchViewModel.UiState(searchResults = ContactSearchPreviewUtils.contactSearchPagedFlow, query = "John"),
            onSearchQueryChanged = {},
            onItemClick = {},
            onContactSelect = {},
            onDismissRequest = {},
        )
    }

@Composable
fun ContactPickerNoQueryPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) =
    preview({
        scope()
        // Supplies text for the Search key so the empty search field has a label in the preview.
        translationsFromTranslationKeys(TextKey.Search to "Search")
    }) {
        ContactPicker(
            pickerUiState = ContactPickerViewModel.UiState(),
            searchUiState = ContactSearchViewModel.UiState(searchHistory = ContactSearchPreviewUtils.contactSearchHistory),
            onSearchQueryChanged = {},
            onItemClick = {},
            onContactSelect = {},
            onDismissRequest = {},
        )
    }
