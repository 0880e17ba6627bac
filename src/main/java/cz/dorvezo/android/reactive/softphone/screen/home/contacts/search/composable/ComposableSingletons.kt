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

/**
 * Each preview is a lambda held in a val, so it is created once, when its object is first used,
 * and then reused.
 */
internal object ComposableSingletons {

    internal object ContactSearchListContentKt {

        /**
         * Only searchHistory is set. Every other UiState field keeps its default, and all
         * callbacks do nothing.
         */
        val contactSearchListContentPreview: @Composable () -> Unit = {
                val state = ContactSearchViewModel.UiState(
                    searchHistory = listOf("John Doe", "Jane Doe"),
                )
                ContactsSearchListContent(
                    state = state,
                    onContactClicked = {},
                    onHistoryItemClicked = {},
                    onScrolled = {}
                )
        }

        /**
         * Despite the name, a query and the sample paged results are supplied. Only the history is
         * empty.
         */
        val contactSearchListContentEmptyPreview: @Composable () -> Unit = {
                val state = ContactSearchViewModel.UiState(
                    contactsList = ContactSearchPreviewUtils.contactSearchPagedFlow,
                    searchHistory = emptyList(),
                    query = "Joh"
                )
                ContactsSearchListContent(
                    state = state,
                    onContactClicked = {},
                    onHistoryItemClicked = {},
                    onScrolled = {}
                )
        }
    }

    internal object NumberPickerBottomSheetKt {
        /**
         * Required because rememberStandardBottomSheetState is experimental Material3 API. Without
         * it the compiler flags the call.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        val numberPickerBottomSheetPreview: @Composable () -> Unit = {
                val defaultImageDescriptor = rememberImageImageRequestExt(
                    previewAssetRequest(R.drawable.ic_person_outline_24px)
                )
                val defaultStatus = BlfIndicatorState(
                    status = BlfIndicatorState.Status.Offline,
                    statusText = TranslationRequest.raw("Idle")
                )

                NumberPickerBottomSheet(
                    contactName = "John Doe",
                    contactImage = defaultImageDescriptor,
                    status = defaultStatus,
                    contacts = listOf(
                        ContactNumberItem("123", "Home"),
                        ContactNumberItem("456", "Work")
                    ),
                    state = rememberStandardBottomSheetState(),
                    onDismiss = {},
                    onClick = {}
                )
        }
    }

    internal object PersonInfoHeaderKt {
        /**
         * Uses the same sample image as the bottom sheet preview, but with Error status. Its text
         * is built through previewTranslationRequest rather than TranslationRequest.raw.
         */
        val personInfoHeaderPreview: @Composable () -> Unit = {
                val defaultImageDescriptor = rememberImageImageRequestExt(
                    previewAssetRequest(R.drawable.ic_person_outline_24px)
                )
                val defaultStatus = BlfIndicatorState(
                    status = BlfIndicatorState.Status.Error,
                    statusText = previewTranslationRequest("Error")
                )
                PersonInfoHeaderColumn(
                    name = "John Doe",
                    contactNumber = "+12345677889",
                    contactImage = defaultImageDescriptor,
                    status = defaultStatus,
                )
        }
    }
}
