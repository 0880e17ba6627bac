/*
 * Shows the call history for one person. The public entry point gets a view model built for the
 * given request and collects its UI state with lifecycle awareness. It hands that state to a
 * private content function, which turns the state's paged call logs into items for
 * CallHistoryList. Clicks, long clicks and trailing (recording) clicks on a row are passed back to
 * the view model by the row's id.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.screen.home.history.composable.CallHistoryList
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonCallHistoryViewModel
import cz.dorvezo.android.routes.PersonDetailsRequest

/**
 * The default model is created through the view model's assisted Factory with the request, so each
 * view model is tied to that request; callers may pass their own model instead.
 */
@Composable
fun PersonDetailsCallsView(
    request: PersonDetailsRequest,
    values: PaddingValues = PaddingValues(0.dp),
    model: PersonCallHistoryViewModel = hiltViewModel<PersonCallHistoryViewModel, PersonCallHistoryViewModel.Factory> { factory ->
        factory.create(request)
    },
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    PersonDetailsCallsViewContent(
        state = state,
        values = values,
        onItemClick = { item -> model.onCallLogEntryClicked(item.id) },
        onItemLongClick = { item -> model.onCallLogEntryLongClick(item.id) },
        onItemTrailingClick = { item -> model.onCallLogEntryRecordingClick(item.id) },
    )
}

@Composable
private fun PersonDetailsCallsViewContent(
    state: PersonCallHistoryViewModel.UiState,
    values: PaddingValues,
    onItemClick: (CallHistoryItem) -> Unit,
    onItemLongClick: (CallHistoryItem) -> Unit,
    onItemTrailingClick: (CallHistoryItem) -> Unit,
) {
    // collectAsLazyPagingItems collects the paging flow inside composition, so the list gets pages
    // as they load and recomposes when they change.
    val pagedItems = state.callLogs.collectAsLazyPagingItems()
    // The trailing-click callback is wired to CallHistoryList's onRecordingClick, so a tap on a
    // row's trailing element asks the view model about that entry's recording.
    CallHistoryList(
        items = pagedItems,
        values = values,
        onItemClick = onItemClick,
        onItemLongClick = onItemLongClick,
        onRecordingClick = onItemTrailingClick,
    )
}

/**
 * Runs preview once for each PreviewSetup scope that PreviewLightDark supplies.
 */
@Composable
fun PersonDetailsCallsViewPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = preview(scope) {
}
