/*
 * Renders ContactPicker with fixed sample state and no live view models. Each lambda builds a
 * picker UiState with no contact and no number selected. It also builds a search UiState from the
 * paged flow and history in ContactSearchPreviewUtils. It then passes both states to ContactPicker
 * together with empty callbacks, so no interaction changes what is shown.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.ContactSearchPreviewUtils
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel
import cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel.ContactPickerViewModel

/**
 * Shows the picker with the query "John" over the shared sample results and nothing selected. The
 * query lives in the fixed state and onSearchQueryChanged does nothing, so typing never changes
 * the shown text or results.
 */
internal val contactPickerQueryPreview: @Composable () -> Unit = {
    val contactPickerUiState: ContactPickerViewModel.UiState = ContactPickerViewModel.UiState(contactSelect = null, numberSelect = null)
    val contactSearchUiState: ContactSearchViewModel.UiState = ContactSearchViewModel.UiState(ContactSearchPreviewUtils.contactSearchPagedFlow,ContactSearchPreviewUtils.contactSearchHistory, query = "John")
    ContactPicker(
        pickerUiState = contactPickerUiState,
        searchUiState = contactSearchUiState,
        onSearchQueryChanged = {  },
        onItemClick = {  },
        onContactSelect = {  },
        onDismissRequest = {  }
    )
}

/**
 * Same as contactPickerQueryPreview except for the empty search query. Together they show the picker
 * with and without typed text.
 */
internal val contactPickerEmptyQueryPreview: @Composable () -> Unit = {
    val contactPickerUiState: ContactPickerViewModel.UiState = ContactPickerViewModel.UiState(contactSelect = null, numberSelect = null)
    val contactSearchUiState: ContactSearchViewModel.UiState = ContactSearchViewModel.UiState(ContactSearchPreviewUtils.contactSearchPagedFlow,ContactSearchPreviewUtils.contactSearchHistory, query = "")
    ContactPicker(
        pickerUiState = contactPickerUiState,
        searchUiState = contactSearchUiState,
        onSearchQueryChanged = {  },
        onItemClick = {  },
        onContactSelect = {  },
        onDismissRequest = {  }
    )
}
