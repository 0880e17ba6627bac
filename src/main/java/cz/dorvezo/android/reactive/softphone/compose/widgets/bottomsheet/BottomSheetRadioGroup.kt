/*
 * Shows selectable rows inside AcroBottomSheet, each row a checkmark and a translated title. The
 * caller decides which rows are checked. BottomSheetRadioGroup passes the sheet state and dismiss
 * callback to AcroBottomSheet. It fills the sheet with the header, then BottomSheetRadioItems,
 * which lays out one BottomSheetPickerItem and one divider per entry in a scrollable column. A
 * click only reports its item through onItemClick, and nothing here flips checked, so the caller
 * must recompose with an updated list to move the checkmark.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.ui.R

/**
 * Renders a "radio group" list of [items] inside AcroBottomSheet.
 *
 * @param modifier Modifier applied to the bottom sheet
 *
 * @param header: Optional composable for the bottom sheet content header
 * @param items: BottomSheetRadioItem list that will be displayed in this bottom sheet
 * @param state: (optional) State of the bottom sheet, defaults to rememberModalBottomSheetState.
 *  Provide this just if you need access to current state
 *
 * @param onDismissRequest: action to be done on "bottom sheet" dismiss
 * @param onItemClick: Action to be done when the radio item is clicked
 *
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetRadioGroup(
    items: List<BottomSheetRadioItem>,
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit = {},
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onItemClick: (BottomSheetRadioItem) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The modifier goes to the sheet itself, not to the list inside it.
    AcroBottomSheet(
        modifier = modifier,
        state = state,
        onDismissRequest = onDismissRequest
    ) {
        // The header sits above the list in the sheet content. Its default is empty, which adds no
        // content.
        header()
        // The 20dp top and bottom padding surrounds the whole list, separate from the 20dp padding
        // inside each row.
        BottomSheetRadioItems(
            list = items,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp, bottom = 20.dp),
            onItemClick = onItemClick
        )
    }
}

/**
 * No single-selection rule is enforced: each item with checked true shows its own checkmark, and
 * an empty list renders an empty column.
 */
@Composable
private fun BottomSheetRadioItems(
    list: List<BottomSheetRadioItem>,
    modifier: Modifier = Modifier,
    onItemClick: (BottomSheetRadioItem) -> Unit
) {
    // The column scrolls so long lists stay reachable inside the sheet.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable comes before padding in the row modifier, so the padded area also responds to
        // taps.
        list.forEachIndexed { index, item ->
            BottomSheetPickerItem(
                item = item,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(item) }
                    .padding(20.dp)
            )
            // Every row, including the last, is followed by a divider. All but the last are inset
            // 60dp at the start, and the last spans the full width. With two items, the first
            // divider is inset 60dp and the second is not.
            AcroDivider(
                modifier = Modifier.padding(
                    start = if (index != list.lastIndex)
                        60.dp else
                        0.dp
                )
            )
        }
    }
}

/**
 * A single row with a 24dp checkmark, a 20dp gap and the title.
 */
@Composable
private fun BottomSheetPickerItem(
    item: BottomSheetRadioItem,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon is always laid out and only hidden with alpha 0. This keeps titles at the same
        // start offset whether or not a row is checked. A content description is given only when
        // checked, so accessibility announces just the selected row.
        Icon(
            painter = painterResource(R.drawable.ic_checkmark),
            contentDescription = if (item.checked) rememberString(TextKey.selected_content_description) else null,
            modifier = Modifier
                .size(24.dp)
                .alpha(if (item.checked) 1.0f else 0.0f)
        )
        Spacer(modifier = Modifier.width(20.dp))
        // The title is kept to one line and ellipsized if too long.
        Text(
            text = item.title.rememberStringTranslationRequestExt(),
            style = MaterialTheme.typography.bodyLarge,
            color = AcroTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Renders the group for each setup supplied by PreviewLightDark.
 */
@Composable
fun BottomSheetPickerPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    scope.preview {
        // Two sample entries with only the second checked, showing a visible and a hidden
        // checkmark.
        BottomSheetRadioGroup(
            onDismissRequest = {},
            onItemClick = {},
            items = listOf(
                BottomSheetRadioItem(
                    id = "light",
                    title = TextKey.appearance_system_scheme_light.build(),
                    checked = false
                ),
                BottomSheetRadioItem(
                    id = "dark",
                    title = TextKey.appearance_system_scheme_dark.build(),
                    checked = true
                ),
            )
        )
    }
}
