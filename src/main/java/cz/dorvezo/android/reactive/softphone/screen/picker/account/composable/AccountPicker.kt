/*
 * Shows a bottom sheet of account radio items and sends the picked account id back to the previous
 * screen. AccountPickerRoute gets a view model built from the route's filter and default
 * selection. It collects that model's UI state and passes the account items to the private sheet.
 * Picking an item pops the back stack with that item's id as the result, and dismissing pops with
 * a cancel. The sheet wraps BottomSheetRadioGroup and puts AccountPickerHeader above the items.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.account.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.routing.rememberNavigationResultDelivery
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetRadioGroup
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.BottomSheetRadioItem
import cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel.AccountPickerViewModel
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * The default model is created through the view model's Hilt factory, wrapping route.filter and
 * route.defaultSelect in Factory.Data.
 */
@Composable
fun AccountPickerRoute(
    route: ReactiveRoutes.AccountPicker,
    model: AccountPickerViewModel = hiltViewModel<AccountPickerViewModel, AccountPickerViewModel.Factory>(
        creationCallback = { factory ->
            factory.create(AccountPickerViewModel.Factory.Data(route.filter, route.defaultSelect))
        },
    ),
) {
    // The delivery is bound to the AccountPicker route's result contract.
    val delivery = rememberNavigationResultDelivery(
        ReactiveRoutes.AccountPicker.contract,
    )
    // Collection follows the lifecycle, so state updates are only gathered while the screen's
    // lifecycle is active, and each new value recomposes the sheet.
    val uiState by model.uiState.collectAsStateWithLifecycle()

    AccountPickerBottomSheet(
        items = uiState.accountItems,
        onSelect = { accountId -> delivery.popBackStackWithResult(accountId) },
        onDismiss = { delivery.popBackStackWithCancel() },
    )
}

/**
 * The default state is a modal sheet that may stop partially expanded; callers can pass another
 * SheetState, as the preview does.
 */
@Composable
private fun AccountPickerBottomSheet(
    items: List<BottomSheetRadioItem>,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Clicks are reduced to the item's id string before reaching onSelect.
    BottomSheetRadioGroup(
        items = items,
        modifier = Modifier,
        header = { AccountPickerHeader() },
        state = state,
        onItemClick = { item -> onSelect(item.id) },
        onDismissRequest = onDismiss,
    )
}

@Composable
internal fun AccountPickerHeader(modifier: Modifier = Modifier) {
    // With softWrap off, the title is not broken at word boundaries, so a long title is cut with
    // an ellipsis at the sheet's width.
    Text(
        text = rememberString(TextKey.accounts_select),
        modifier = modifier,
        color = AcroTheme.colors.onSurface,
        style = MaterialTheme.typography.titleLarge,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 2,
    )
}

@Composable
private fun DialActionPickerPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // Preview data has four ids, with only "2007" marked checked, and titles are built through
    // previewTranslationRequest.
    val accounts = listOf("2005", "2007", "2010", "2020")
    val accountItems = accounts.map { accountId: String ->
        BottomSheetRadioItem(
            id = accountId,
            title = accountId.previewTranslationRequest(),
            checked = accountId == "2007",
        )
    }

    // The light/dark setup runs first, then accounts_select is mapped to "Select Account" so the
    // header has text.
    preview(
        setup = {
            setup()
            translationsFromTranslationKeys(
                TextKey.accounts_select to "Select Account",
            )
        },
    ) {
        // A standard sheet state replaces the modal default here.
        val state = rememberStandardBottomSheetState()
        AccountPickerBottomSheet(
            items = accountItems,
            onSelect = {},
            state = state,
            onDismiss = {},
        )
    }
}
