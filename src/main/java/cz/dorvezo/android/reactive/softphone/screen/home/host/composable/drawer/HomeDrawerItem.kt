/*
 * Renders one row of the home navigation drawer: an optional icon, a title and, for checkable
 * items, a notification badge plus an optional favourite checkbox. HomeDrawerItem compares the
 * current destination with the item's destination to choose selected styling. It looks up the
 * item's tab id in the favourite list to decide whether the checkbox appears and whether it is
 * checked. Taps leave through callbacks only, so the caller owns navigation and the favourite
 * list. The previews drive a keypad item through selected, favourite and unselected combinations.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorDpExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImage
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.NotificationBadgeMedium
import cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox.AcroIconCheckbox
import cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox.AcroIconCheckboxDefaults
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder.Destination
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.HomeNavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData
import cz.dorvezo.android.reactive.ui.R

/**
 * Stateless row: every visual state is derived from the parameters on each recomposition.
 */
@Composable
internal fun HomeDrawerItem(
    navigationItem: NavigationItemData,
    destination: Destination?,
    favouriteTabIds: List<String>?,
    onNavigationItemClick: (Destination) -> Unit,
    onFavouriteItemCheck: (NavigationItemData, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // A null destination never equals the item's destination, so no row is highlighted.
    val isSelected = destination == navigationItem.destination
    // null when favourites are not available, so no favourite toggle is shown
    val isFavourite = favouriteTabIds?.contains(navigationItem.destination.tabId)
    // The selected row sits on a primary-coloured pill, so its icon and text switch to onPrimary
    // for contrast.
    val textColor = if (isSelected) MaterialTheme.colorScheme.onPrimary else AcroTheme.colors.onSurface

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .run {
                // The background is only added when selected. The clip comes before clickable so
                // the ripple is also pill-shaped, and padding comes after clickable so the padded
                // area is still tappable.
                if (isSelected) {
                    this.background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = CircleShape
                    )
                } else this
            }
            .clip(CircleShape)
            .clickable {
                // The dismiss callback runs before the destination is reported, so the caller sees
                // both in that order on every tap.
                onDismiss()
                onNavigationItemClick(navigationItem.destination)
            }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon nothing is drawn here, but the following 12dp spacer still indents the
        // title.
        navigationItem.icon?.let { icon ->
            Icon(
                painter = icon.rememberImage().rememberImagePainterFromDescriptorDpExt(24.dp),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = textColor,
            )
        }
        Spacer(Modifier.width(12.dp))
        // A null title shows an empty string rather than skipping the Text.
        Text(
            text = navigationItem.title?.rememberString().orEmpty(),
            color = textColor,
            style = MaterialTheme.typography.labelLarge,
        )
        // The weighted spacer takes the remaining width, pushing the badge and checkbox to the end
        // of the row.
        Spacer(Modifier.weight(1f))
        // Non-checkable items show neither a badge nor a favourite checkbox, even when a favourite
        // list is supplied.
        if (navigationItem.isCheckable) {
            NotificationBadgeMedium(navigationItem.badgeCount)
            
            // An empty list still shows the checkbox (unchecked); only a null list hides it.
            if (isFavourite != null) {
                Spacer(Modifier.width(12.dp))
                
                FavouriteIcon(
                    data = navigationItem,
                    isSelected = isSelected,
                    isFavourite = isFavourite,
                    onFavouriteItemCheck = onFavouriteItemCheck
                )
            }
        }
    }
}

/**
 * The checked state comes only from isFavourite, so the checkbox changes only when the caller
 * updates the favourite list.
 */
@Composable
private fun FavouriteIcon(
    data: NavigationItemData,
    isSelected: Boolean,
    isFavourite: Boolean,
    onFavouriteItemCheck: (NavigationItemData, Boolean) -> Unit
) {
    // The new value from the checkbox is ignored and the inverse of isFavourite is reported
    // instead; a selected row uses the onPrimary appearance to match its background.
    AcroIconCheckbox(
        modifier = Modifier.size(24.dp),
        checked = isFavourite,
        onCheckedChange = { onFavouriteItemCheck(data, !isFavourite) },
        icon = R.drawable.ic_favourite,
        checkedContentDescription = TextKey.enabled.rememberString(),
        unCheckedContentDescription = TextKey.disabled.rememberString(),
        appearance = if (isSelected) AcroIconCheckboxDefaults.onPrimary() else AcroIconCheckboxDefaults.default(),
    )
}

// Preview-only dialler tab: the keypad destination, no title or icon.
private val previewDialler = HomeNavGraphBuilder.HomeDestination.Keypad(isDefault = true, tabId = "keypad")

/**
 * Builds a dialler item with no title or icon; pass true to show the badge and favourite area.
 */
private fun previewDiallerItem(isCheckable: Boolean = false) =
    NavigationItemData(destination = previewDialler, title = null, icon = null, isCheckable = isCheckable)

/**
 * Selected, not checkable and no favourite list: only the highlighted pill with the spacer is
 * drawn.
 */
@Composable
private fun HomeDrawerSelectedItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    HomeDrawerItem(
        navigationItem = previewDiallerItem(),
        destination = previewDialler,
        favouriteTabIds = null,
        onDismiss = {},
        onNavigationItemClick = {},
        onFavouriteItemCheck = { _, _ -> }
    )
}

/**
 * Selected and checkable with its tab id in the list: a checked checkbox in onPrimary appearance.
 */
@Composable
private fun HomeDrawerSelectedFavouriteItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    HomeDrawerItem(
        navigationItem = previewDiallerItem(isCheckable = true),
        destination = previewDialler,
        favouriteTabIds = listOf(previewDialler.tabId),
        onDismiss = {},
        onNavigationItemClick = {},
        onFavouriteItemCheck = { _, _ -> }
    )
}

/**
 * Checkable with an empty list: the checkbox appears unchecked on the selected row.
 */
@Composable
private fun HomeDrawerFavouriteItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    HomeDrawerItem(
        navigationItem = previewDiallerItem(isCheckable = true),
        destination = previewDialler,
        favouriteTabIds = emptyList(),
        onDismiss = {},
        onNavigationItemClick = {},
        onFavouriteItemCheck = { _, _ -> }
    )
}

@Composable
private fun HomeDrawerItemPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = setup.preview {
    // The destination differs from the item's keypad destination, so the row is unselected with
    // default colours.
    HomeDrawerItem(
        navigationItem = previewDiallerItem(),
        destination = HomeNavGraphBuilder.HomeDestination.Messages(isDefault = false, tabId = "messages"),
        favouriteTabIds = emptyList(),
        onDismiss = {},
        onNavigationItemClick = {},
        onFavouriteItemCheck = { _, _ -> }
    )
}
