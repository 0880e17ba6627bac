package cz.dorvezo.android.reactive.softphone.screen.picker.country.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.softphone.compose.decorator.DecorationScope
import cz.dorvezo.android.reactive.softphone.compose.decorator.StickyHeader
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel.CountryPickerViewModel

/**
 * Takes the header value from the DecorationScope receiver, so it draws whatever decoration the
 * scope supplies.
 */
internal val countriesSectionHeaderContent: @Composable DecorationScope<String>.() -> Unit = {
    CountriesSectionHeader(decoration = decoration)
}

/**
 * Passes countriesSectionHeaderContent to StickyHeader, so this preview draws the same header as
 * the one above.
 */
internal val stickyHeaderPreview: @Composable DecorationScope<String>.() -> Unit = {
    StickyHeader(decorator = countriesSectionHeaderContent)
}

/**
 * Three countries, each starting with a different letter, with countryNameFirstLetter set to the
 * first character of the name. The empty query leaves every item in the list, and the callbacks
 * are no-ops.
 */
internal val countryPickerPreview: @Composable () -> Unit = {
    val uiState = CountryPickerViewModel.UiState(
        listOf(
            CountryItemDisplay(
                countryName = "Czech Republic",
                countryNameFirstLetter = "C",
                countryCode = "+420",
                countryFlag = "CZ",
                countryFlagDrawable = previewAssetRequest()
            ),
            CountryItemDisplay(
                countryName = "Slovakia",
                countryNameFirstLetter = "S",
                countryCode = "+421",
                countryFlag = "SK",
                countryFlagDrawable = previewAssetRequest()
            ),
            CountryItemDisplay(
                countryName = "United Kingdom",
                countryNameFirstLetter = "U",
                countryCode = "+44",
                countryFlag = "GB",
                countryFlagDrawable = previewAssetRequest()
            )
        ),
        searchQuery = ""
    )
    CountryPickerBottomSheetContent(
        uiState = uiState,
        onClickCountry = { },
        onDismiss = {  },
        onSetSearchQuery = { }
    )
}
