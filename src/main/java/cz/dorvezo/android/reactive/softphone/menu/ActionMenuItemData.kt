package cz.dorvezo.android.reactive.softphone.menu

import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Data container to provide all the information necessary to display a menu item in an action menu.
 *
 * @property title variable text that provides the title for the item
 * @property icon variable image that provides the icon for the item
 */
data class ActionMenuItemData(
    val title: TranslationRequest,
    val icon: AssetRequest
)
