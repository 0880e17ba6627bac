/*
 * Builds the country picker's section header and bottom sheet content from hard-coded data. The
 * header lambda takes its text from the decoration value of its DecorationScope receiver, and the
 * sticky header variant passes that same lambda to StickyHeader. The sheet lambda builds a
 * three-country UiState with an empty query and renders CountryPickerBottomSheetContent with
 * callbacks that do nothing, so selection, dismissal and query edits leave the state unchanged.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.compose.decorator.DecorationScope
import cz.dorvezo.android.reactive.softphone.compose.decorator.StickyHeader
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel.CountryPickerViewModel

/**
 * Can only run inside a DecorationScope<String>, because the header text is the receiver's
 * decoration value.
 */
internal val countriesSectionHeaderContent: @Composable DecorationScope<String>.() -> Unit = {
    CountriesSectionHeader(text = decoration)
}

/**
 * Passes countriesSectionHeaderContent to StickyHeader as content instead of calling it here, so
 * the header text comes from whatever scope StickyHeader gives that lambda.
 */
internal val stickyHeaderPreview: @Composable DecorationScope<String>.() -> Unit = {
    StickyHeader(content = countriesSectionHeaderContent)
}

/**
 * Three entries already sorted by name, each with headerTitle equal to the first letter of its
 * name (for example "Slovakia" gives "S") and a flag from previewAssetRequest.
 */
internal val countryPickerPreview: @Composable () -> Unit = {
    val uiState = CountryPickerViewModel.UiState(
        listOf(
            CountryItemDisplay(
                name = "Czech Republic",
                headerTitle = "C",
                callCode = "+420",
                iso2 = "CZ",
                flag = previewAssetRequest()
            ),
            CountryItemDisplay(
                name = "Slovakia",
                headerTitle = "S",
                callCode = "+421",
                iso2 = "SK",
                flag = previewAssetRequest()
            ),
            CountryItemDisplay(
                name = "United Kingdom",
                headerTitle = "U",
                callCode = "+44",
                iso2 = "GB",
                flag = previewAssetRequest()
            )
        ),
        query = ""
    )
    CountryPickerBottomSheetContent(
        state = uiState,
        onCountrySelected = { },
        onDismiss = {  },
        onQueryChange = { }
    )
}
