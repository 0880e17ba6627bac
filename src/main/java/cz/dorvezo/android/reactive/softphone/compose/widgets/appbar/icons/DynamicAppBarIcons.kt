/*
 * Lays out app bar action icons from a list of MenuItem. AlwaysShown items go on the bar,
 * NeverShown items go into a dropdown, and ShownIfRoom items go on the bar only while the custom
 * layout finds space for them. DynamicAppBarIconsRow holds two pieces of state: the count of
 * fitting ShownIfRoom items, which DynamicIconsLayout reports after placement, and the dropdown
 * list, which a LaunchedEffect rebuilds from that count. Each one feeds the other through
 * recomposition and relayout until the count settles.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.ui.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.menu.PopupMenu
import cz.dorvezo.android.reactive.softphone.compose.widgets.menu.PopupMenuState
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest

@Composable
private fun AppBarTitleText(
) {
    // Fixed to one ellipsized line so a long title never wraps.
    Text(
        text = "App bar title",
        style = MaterialTheme.typography.titleLarge,
        color = AcroTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

@Composable
private fun ArrowBackIconButton() =
    IconButton(
        onClick = {},
        content = { ArrowBackIcon() }
    )

@Composable
private fun ArrowBackIcon() =
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = null
    )

/**
 * Default share of the available width the icon row may take, here 40%.
 */
private const val MENU_WIDTH_BIAS = 0.4f
private val MENU_ICON_SIZE = 24.dp

@Composable
fun DynamicAppBarIconsRow(
    menuDataItems: List<MenuItem>,
    fraction: Float = MENU_WIDTH_BIAS,
    modifier: Modifier = Modifier,
) {
    // Number of ShownIfRoom items the last layout pass placed. While it is 0, the effect routes
    // every ShownIfRoom item into the dropdown.
    val numberOfFittingItems = remember { mutableIntStateOf(0) }
    val dropdownMenuData = remember { mutableStateOf(listOf<MenuItem>()) }

    val alwaysShownItems = menuDataItems.filter { it.displayMethod == DisplayMethod.AlwaysShown }
    val shownIfRoomItems = menuDataItems.filter { it.displayMethod == DisplayMethod.ShownIfRoom }
    val neverShownItems = menuDataItems.filter { it.displayMethod == DisplayMethod.NeverShown }
    // Children the layout must place regardless of room: every AlwaysShown icon, plus the dropdown
    // button when the dropdown list is non-empty.
    val dropdownCount = alwaysShownItems.size + if (dropdownMenuData.value.isNotEmpty()) 1 else 0

    // Reruns whenever any of the three filtered lists or the fitting count changes.
    LaunchedEffect(alwaysShownItems, shownIfRoomItems, neverShownItems, numberOfFittingItems.intValue) {
        // subList throws if its start exceeds the list size, so an out-of-range count keeps the
        // previous dropdown list.
        if (numberOfFittingItems.intValue > shownIfRoomItems.size) return@LaunchedEffect
        // With 3 ShownIfRoom items and a count of 1, the dropdown gets the NeverShown items
        // followed by the second and third ShownIfRoom items.
        dropdownMenuData.value = neverShownItems + shownIfRoomItems.subList(numberOfFittingItems.intValue, shownIfRoomItems.size)
    }

    Row(
        modifier = Modifier.fillMaxWidth(fraction = fraction).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DynamicIconsLayout(
            alwaysShownItemsSize = dropdownCount,
            onPlacementComplete = { numberOfFittingItems.intValue = it - dropdownCount },
        ) {
            // Emitted first so the layout puts it at the right edge and counts it among the
            // always-placed children.
            if (dropdownMenuData.value.isNotEmpty()) {
                DropdownButton(dropdownMenuData.value)
            }
            (alwaysShownItems + shownIfRoomItems).forEach { menuItem ->
                AppBarIcon(
                    icon = rememberImageImageRequestExt(menuItem.actionMenuItemData.icon),
                    contentDescription = rememberStringTranslationRequestExt(menuItem.actionMenuItemData.title),
                    onClick = menuItem.onClick,
                )
            }
        }
    }
}

@Composable
private fun DynamicIconsLayout(
    alwaysShownItemsSize: Int,
    onPlacementComplete: (Int) -> Unit,
    content: @Composable () -> Unit,
) {
    // Keyed on the always-placed count so the policy never measures with a stale count.
    val measurePolicy = remember(alwaysShownItemsSize, onPlacementComplete) {
        MeasurePolicy { measurables, constraints ->
            val placeables = measurables.map { it.measure(constraints) }
            var onPlacementCompleteValue = 0
            layout(width = constraints.maxWidth, height = constraints.maxHeight) {
                // Starts so the first child's right edge meets the layout's right edge. Each later
                // child goes at the running position after the previous width is subtracted.
                var positionCounter = constraints.maxWidth - (placeables.firstOrNull()?.width ?: 0)
                // Children are placed right to left; the first alwaysShownItemsSize are always placed,
                // the rest only while there is room left
                for (placeable in placeables) {
                    // The room test reduces to positionCounter >= 0. A child is placed while the
                    // running position has not passed the left edge, and the first
                    // alwaysShownItemsSize children are placed even past it.
                    if (positionCounter - placeable.width >= - placeable.width || onPlacementCompleteValue <= alwaysShownItemsSize - 1) {
                        placeable.placeRelative(x = positionCounter, y = 0)
                        positionCounter -= placeable.width
                        onPlacementCompleteValue++
                    } else {
                        // Stopping at the first misfit keeps the placed children a leading run, so
                        // the reported count maps straight to list positions.
                        break
                    }
                }
                // The caller writes this into state, which triggers recomposition.
                onPlacementComplete(onPlacementCompleteValue)
            }
        }
    }
    Layout(
        content = content,
        measurePolicy = measurePolicy,
    )
}

@Composable
private fun AppBarIcon(
    icon: ImageDescriptor,
    contentDescription: String,
    onClick: () -> Unit,
) {
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier.fillMaxHeight(),
    ) {
        IconButton(
            onClick = onClick,
        ) {
            Icon(
                painter = icon.rememberImagePainterFromDescriptorExt(),
                contentDescription = contentDescription,
                modifier = Modifier.size(MENU_ICON_SIZE),
                tint = AcroTheme.colors.onSurface,
            )
        }
    }
}

@Composable
private fun DropdownButton(list: List<MenuItem>) {
    // True while the popup is open. The click sets it and dismissal clears it.
    val state = remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        AppBarIcon(
            rememberImageImageRequestExt(AssetRequest.resource(R.drawable.ic_expand_more)),
            rememberString(key = TextKey.nav_app_bar_open_dropdown_content_description),
            onClick = { state.value = true },
        )
        PopupMenu(
            PopupMenuState(list, state.value),
            onDismiss = { state.value = false },
        )
    }
}

/**
 * Renders the row as TopAppBar actions once for each list from PreviewParams.
 */
@ExperimentalMaterial3Api
@Composable
@Preview
private fun DynamicAppBarPreview(
    @PreviewParameter(PreviewParams::class) menuItems: List<MenuItem>,
) {
    preview {
        TopAppBar(
            title = {},
            navigationIcon = {},
            actions = { DynamicAppBarIconsRow(menuItems) },
        )
    }
}
