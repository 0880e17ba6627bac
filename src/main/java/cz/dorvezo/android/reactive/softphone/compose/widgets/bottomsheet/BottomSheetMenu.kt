/*
 * Builds a modal bottom-sheet menu from a list of item descriptors. BottomSheetMenu puts a padded
 * column inside AcroBottomSheet: an optional header with a divider under it, then the item list.
 * BottomSheetMenuItems stacks one row per item in a scrollable column. BottomSheetMenuItem draws
 * each row from its descriptor's tint, icon, title and click handler.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider

/**
 * By default the sheet state skips the partially expanded stop, so the sheet opens fully.
 * Dismissal goes only through onDismissRequest, so the caller must stop showing the sheet itself.
 */
@Composable
fun BottomSheetMenu(
    items: List<BottomSheetMenuItemInfo>,
    modifier: Modifier = Modifier,
    header: (@Composable () -> Unit)? = null,
    state: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onDismissRequest: () -> Unit,
) {
    AcroBottomSheet(
        modifier = modifier,
        state = state,
        onDismissRequest = onDismissRequest,
        content = {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The divider comes only with a header, so a headerless menu starts directly with
                // the items.
                header?.let {
                    it.invoke()
                    AcroDivider()
                }
                // This padding sits before verticalScroll in the chain, so the 24 dp margins stay
                // fixed while the rows scroll between them.
                BottomSheetMenuItems(items, Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp))
            }
        }
    )
}

@Composable
fun BottomSheetMenuItems(items: List<BottomSheetMenuItemInfo>, modifier: Modifier = Modifier) {
    // The scroll state is remembered across recompositions. An empty list gives an empty column
    // that still takes the outer padding.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rows keep the list order and carry no keys, so each item is tracked only by its
        // position.
        items.forEach { item ->
            BottomSheetMenuItem(item, Modifier.fillMaxWidth())
        }
    }
}

/**
 * The tint is resolved once and shared by the icon and the title, so both always show the same
 * color.
 */
@Composable
fun BottomSheetMenuItem(item: BottomSheetMenuItemInfo, modifier: Modifier = Modifier) {
    // Falls back to the theme's tertiary color when the item has no tint
    val tint = item.tint?.rememberColor() ?: AcroTheme.colors.tertiary

    // The row is made clickable after the caller's fillMaxWidth, so the whole width responds to
    // taps, including any empty space after the title.
    Row(
        modifier = modifier.clickable(onClick = item.onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With no icon, the spacer is also skipped, so the title starts at the row's left edge.
        item.icon?.let {
            Icon(
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .size(24.dp),
                painter = it.rememberImageImageRequestExt().rememberImagePainterFromDescriptorExt(),
                tint = tint,
                contentDescription = null,
            )
            Spacer(Modifier.width(24.dp))
        }

        // A long title is cut to one line and ends with an ellipsis, so every row keeps the same
        // height.
        Text(
            text = item.title.rememberStringTranslationRequestExt(),
            style = MaterialTheme.typography.bodyLarge,
            color = tint,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun BottomSheetMenuPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    preview(setup) {}
}
