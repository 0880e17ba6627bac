/*
 * Shows a full-height modal bottom sheet where the user searches for and picks a country.
 * CountryPickerBottomSheet collects the view model's UI state and passes it, with the model's
 * query and selection callbacks, to the stateless content composable, which the preview also
 * renders. The content stacks a search field over a lazy list whose rows show a flag and "name
 * (callCode)". Section headers come from each visible item's header title through a list
 * decorator, and rememberIsFooter decides whether a row's divider spans the full width as the last
 * row of its section.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.country.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImageRequestFromDescriptorExt
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecorator
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.SearchTextField
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.android.reactive.softphone.screen.picker.country.data.CountryItemDisplay
import cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel.CountryPickerViewModel
import java.text.Collator

@Composable
fun CountryPickerBottomSheet(
    model: CountryPickerViewModel = hiltViewModel(),
    onDismiss: () -> Unit
) {
    // Reading .value during composition makes every new UI state recompose the sheet, and
    // collection pauses while the lifecycle is below STARTED.
    val state = model.uiState.collectAsStateWithLifecycle().value
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-expanded
    // stop.
    AcroBottomSheet(
        state = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        onDismissRequest = onDismiss
    ) {
        CountryPickerBottomSheetContent(
            modifier = Modifier.fillMaxSize(),
            state = state,
            onQueryChange = model::onQueryChange,
            onCountrySelected = model::onCountrySelected,
            onDismiss = onDismiss
        )
    }
}

@Composable
internal fun CountryPickerBottomSheetContent(
    state: CountryPickerViewModel.UiState,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onCountrySelected: (CountryItemDisplay) -> Unit,
    onDismiss: () -> Unit
) {
    Column(modifier = modifier) {
        SearchTextField(
            value = state.query,
            label = rememberString(TextKey.search_hint),
            onValueChange = onQueryChange,
            singleLine = true,
            colors = with(AcroTextInputDefaults) { filled().dialog() },
            modifier = Modifier
                .fillMaxWidth(),
        )
        // The row callback reports the selection first and only then calls onDismiss, so the model
        // receives the choice before the sheet is asked to close.
        CountriesList(
            modifier = Modifier.fillMaxWidth(),
            list = state.items,
            onCountrySelected = { country ->
                onCountrySelected(country)
                onDismiss()
            }
        )
    }
}

@Composable
private fun CountriesList(
    list: List<CountryItemDisplay>,
    modifier: Modifier = Modifier,
    onCountrySelected: (CountryItemDisplay) -> Unit
) {
    val state = rememberLazyListState()
    Box(modifier) {
        LazyColumn(
            state = state
        ) {
            // Rows are keyed by country name, so names must be unique in the list, since
            // LazyColumn rejects duplicate keys; stable keys also let animateItem animate rows as
            // the filtered list changes.
            items(list.size, key = { list[it].name }) { index ->
                val item = list[index]
                ItemDecoration(
                    modifier = Modifier.animateItem(),
                    isFooter = list.rememberIsFooter(item)
                ) {
                    CountryItemRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onCountrySelected(item)
                            },
                        descriptor = item.flag?.rememberImageImageRequestExt(),
                        text = "${item.name} (${item.callCode})"
                    )
                }
            }
        }
        // The decorator maps a visible item's index to its header title; getOrNull returns null
        // instead of throwing when the index falls outside the current list.
        LazyListDecorator(state, { itemInfo ->
            list.getOrNull(itemInfo.index)?.headerTitle
        }) {
            CountriesSectionHeader(text = decoration)
        }
    }
}

/**
 * True when [item] is the last entry of its section, i.e. the next item
 * has a different header title (or there is no next item).
 */
@Composable
fun List<CountryItemDisplay>.rememberIsFooter(
    item: CountryItemDisplay
): Boolean =
    remember(item, this) {
        // PRIMARY strength ignores case and accent differences, so titles such as "É" and "e"
        // count as the same section; ordering follows the device's default locale.
        val collator = Collator.getInstance().apply { strength = Collator.PRIMARY }
        // Example with header titles A, A, B: the item at index 0 sees A next and is not a footer,
        // index 1 sees B and is a footer, and index 2 has no next item and is a footer.
        val nextItem = getOrNull(
            indexOf(item) + 1
        )
        nextItem == null || collator.compare(nextItem.headerTitle, item.headerTitle) != 0
    }

@Composable
internal fun ItemDecoration(
    isFooter: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(modifier) {
        // Row content is indented 56dp; the divider below is inset 80dp inside a section but
        // starts at 0dp after a section's last row, so a full-width line separates sections.
        Box(
            modifier = Modifier.padding(start = 56.dp)
        ) {
            content()
        }
        AcroDivider(
            modifier = Modifier.padding(
                start = if (isFooter) 0.dp else 80.dp
            )
        )
    }
}

@Composable
internal fun CountryItemRow(
    modifier: Modifier,
    descriptor: ImageDescriptor?,
    text: String
) {
    Row(
        modifier = modifier.padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 8dp spacer is still drawn when there is no flag, so the text then starts 8dp from
        // the row's left edge.
        descriptor?.let { flag ->
            AsyncImage(
                model = flag.rememberImageRequestFromDescriptorExt(),
                modifier = Modifier.size(24.dp),
                contentDescription = null,
            )
        }
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text all the row width left after the flag and spacer.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = AcroTheme.colors.onSurface
        )
    }
}

@Composable
internal fun CountriesSectionHeader(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Long section titles stay on one line and are cut with an ellipsis instead of wrapping.
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 20.dp, vertical = 10.dp),
        color = AcroTheme.colors.onSurface,
        style = MaterialTheme.typography.titleMedium,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

@Composable
private fun CountryPickerBottomSheetPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    // The light or dark setup from the preview parameter runs first, then a translation for the
    // search hint is registered so the field's label has text to show.
    preview({
        setup()
        translationsFromTranslationKeys(TextKey.search_hint to "Search for country")
    }) {
        // With an empty items list the preview renders only the search field.
        CountryPickerBottomSheetContent(
            state = CountryPickerViewModel.UiState(query = "", items = emptyList()),
            onQueryChange = {},
            onCountrySelected = {},
            onDismiss = {}
        )
    }
}
