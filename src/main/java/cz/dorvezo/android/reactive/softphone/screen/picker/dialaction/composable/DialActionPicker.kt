/*
 * Shows a modal bottom sheet where the user picks how to dial a contact, and returns that choice
 * to the previous navigation destination. The route composable gets a view model built from the
 * route's request, collects its UI state with lifecycle awareness, and passes it to a stateless
 * sheet. When the state carries a selection, the sheet reports it and the route pops the back
 * stack with that DialAction. Dismissing the sheet pops the back stack with a cancel instead. A
 * preview draws the sheet with two sample menu items.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetMenuItemInfo
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.routing.rememberNavigationResultDelivery
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetMenu
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetMenuItem
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable.PersonInfoHeaderColumn
import cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel.DialActionPickerViewModel
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * The default model comes from the view model's Factory given route.request, so the picker's state
 * is seeded from the arguments of the route that opened it.
 */
@Composable
fun DialActionPickerRoute(
    route: ReactiveRoutes.DialActionPicker,
    model: DialActionPickerViewModel = hiltViewModel<DialActionPickerViewModel, DialActionPickerViewModel.Factory> { factory ->
        factory.create(route.request)
    },
) {
    // Both outcomes leave this screen: a selection pops with the DialAction as the contract's
    // result, and a dismissal pops with a cancel.
    val delivery = rememberNavigationResultDelivery(ReactiveRoutes.DialActionPicker.contract)
    // Reading .value here recomposes the sheet on every new UiState, while collection pauses
    // whenever the lifecycle drops below STARTED.
    DialActionPickerBottomSheet(
        uiState = model.uiState.collectAsStateWithLifecycle().value,
        onSelected = { result ->
            delivery.popBackStackWithResult(result)
        },
        onDismiss = {
            delivery.popBackStackWithCancel()
        },
    )
}

/**
 * All data and callbacks arrive as parameters, so the route and the preview drive the same sheet.
 */
@Composable
internal fun DialActionPickerBottomSheet(
    uiState: DialActionPickerViewModel.UiState,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onSelected: (DialAction) -> Unit,
    onDismiss: () -> Unit,
) {
    // Deliver the chosen action once, then let the view model know it was reported
    uiState.selection?.withLaunchedEffect { selection ->
        onSelected(selection.dialAction)
        // This runs only after onSelected, so the view model learns of the report once the result
        // has been handed on.
        selection.onReported()
    }
    // A null avatar yields a null imageDescriptor, so no image request is remembered for contacts
    // without one.
    BottomSheetMenu(
        items = uiState.menu,
        modifier = Modifier,
        header = {
            PersonInfoHeaderColumn(
                displayName = uiState.displayName,
                subtitle = uiState.phoneNumber,
                imageDescriptor = uiState.avatar?.let { rememberImageImageRequestExt(it) },
                blfIndicatorState = uiState.blf,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
            )
        },
        state =  sheetState,
        onDismissRequest = onDismiss,
    )
}

/**
 * The scope comes from PreviewLightDark, and preview applies it before drawing the sheet.
 */
@Preview
@Composable
fun DialActionPickerPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = scope.preview {
    // No selection is given, so no result is reported here, and skipPartiallyExpanded opens the
    // sheet fully expanded.
    DialActionPickerBottomSheet(
        uiState = DialActionPickerViewModel.UiState(
            menu = listOf(
                BottomSheetMenuItemInfo(
                    title = previewTranslationRequest("Attended call"),
                    onClick = {},
                ),
                BottomSheetMenuItemInfo(
                    title = previewTranslationRequest("Blind call"),
                    onClick = {},
                ),
            ),
            displayName = "Woof Bark",
            avatar = null,
            phoneNumber = "+420123456789",
        ),
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        ),
        onSelected = {},
        onDismiss = {},
    )
}
