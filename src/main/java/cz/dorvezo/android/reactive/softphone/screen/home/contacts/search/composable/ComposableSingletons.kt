/*
 * Holds ready-made composable lambdas that draw parts of the contact search screen with fixed
 * sample data and empty callbacks, so they render without a view model. Each nested object groups
 * the lambdas for one composable: the search list content in two states, the number picker bottom
 * sheet and the person header. The lambdas share no state. Image descriptors and the sheet state
 * are created inside each lambda through remember-style calls, so the lambdas must run inside a
 * composition.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactNumberItem
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.TranslationRequest

internal object ComposableSingletons {

    internal object ContactSearchListContentKt {

        /**
         * Sets only searchHistory, so every other UiState field keeps its default and the list is
         * drawn from the two history names.
         */
        val contactSearchListContentPreview: @Composable () -> Unit = {
                val state = ContactSearchViewModel.UiState(
                    searchHistory = listOf("John Doe", "Jane Doe"),
                )
                ContactsSearchListContent(
                    state = state,
                    onContactClick = {},
                    onSearchQueryChanged = {},
                    onNavigateBack = {}
                )
        }

        /**
         * Despite its name, this state passes the paged flow from ContactSearchPreviewUtils as
         * searchResults. It also sets an empty history and the partial query "Joh", so the four
         * sample rows are drawn as results for that query.
         */
        val contactSearchListContentEmptyPreview: @Composable () -> Unit = {
                val state = ContactSearchViewModel.UiState(
                    searchResults = ContactSearchPreviewUtils.contactSearchPagedFlow,
                    searchHistory = emptyList(),
                    query = "Joh"
                )
                ContactsSearchListContent(
                    state = state,
                    onContactClick = {},
                    onSearchQueryChanged = {},
                    onNavigateBack = {}
                )
        }
    }

    internal object NumberPickerBottomSheetKt {
        /**
         * rememberStandardBottomSheetState is an experimental Material3 API, so the opt-in is
         * required for the call below to compile.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        val numberPickerBottomSheetPreview: @Composable () -> Unit = {
                val defaultImageDescriptor = rememberImageImageRequestExt(
                    previewAssetRequest(R.drawable.ic_person_outline_24px)
                )
                val defaultStatus = BlfIndicatorState(
                    status = BlfIndicatorState.Status.Offline,
                    label = TranslationRequest.raw("Idle")
                )

                NumberPickerBottomSheet(
                    displayName = "John Doe",
                    avatar = defaultImageDescriptor,
                    blf = defaultStatus,
                    numbers = listOf(
                        ContactNumberItem("123", "Home"),
                        ContactNumberItem("456", "Work")
                    ),
                    sheetState = rememberStandardBottomSheetState(),
                    onDismiss = {},
                    onNumberSelected = {}
                )
        }
    }

    internal object PersonInfoHeaderKt {
        /**
         * Uses the Error status, and its label is built through previewTranslationRequest rather
         * than TranslationRequest.raw as in the sheet preview. The subtitle is a sample phone
         * number.
         */
        val personInfoHeaderPreview: @Composable () -> Unit = {
                val defaultImageDescriptor = rememberImageImageRequestExt(
                    previewAssetRequest(R.drawable.ic_person_outline_24px)
                )
                val defaultStatus = BlfIndicatorState(
                    status = BlfIndicatorState.Status.Error,
                    label = previewTranslationRequest("Error")
                )
                PersonInfoHeaderColumn(
                    displayName = "John Doe",
                    subtitle = "+12345677889",
                    imageDescriptor = defaultImageDescriptor,
                    blfIndicatorState = defaultStatus,
                )
        }
    }
}
