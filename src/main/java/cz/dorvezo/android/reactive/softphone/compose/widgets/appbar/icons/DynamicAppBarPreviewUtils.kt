/*
 * Builds sample MenuItem values for previews, with one factory for each DisplayMethod: NeverShown
 * with an edit icon, ShownIfRoom with an add icon and AlwaysShown with a search icon. Each item
 * uses preview title and icon requests and a click handler that does nothing. Every call
 * constructs a new MenuItem, so a list can repeat the same kind without reusing one instance.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons

import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.menu.ActionMenuItemData
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.ui.R

object DynamicAppBarPreviewUtils {
    fun neverShownItem() =
        MenuItem(
            actionMenuItemData = ActionMenuItemData(
                title = previewTranslationRequest("Edit"),
                icon = previewAssetRequest(R.drawable.ic_edit)
            ),
            displayMethod = DisplayMethod.NeverShown,
            onClick = {}
        )

    fun shownIfRoomItem() =
        MenuItem(
            actionMenuItemData = ActionMenuItemData(
                title = previewTranslationRequest("Add"),
                icon = previewAssetRequest(R.drawable.ic_add)
            ),
            displayMethod = DisplayMethod.ShownIfRoom,
            onClick = {}
        )

    fun alwaysShownItem() =
        MenuItem(
            actionMenuItemData = ActionMenuItemData(
                title = previewTranslationRequest("Search"),
                icon = previewAssetRequest(R.drawable.ic_search)
            ),
            displayMethod = DisplayMethod.AlwaysShown,
            onClick = {}
        )
}
