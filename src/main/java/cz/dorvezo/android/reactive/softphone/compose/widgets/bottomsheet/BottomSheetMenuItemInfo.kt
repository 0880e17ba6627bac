/*
 * Holds one bottom-sheet menu entry: a TranslationRequest title, an optional icon and tint (both
 * null by default), and its click action.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet

import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

data class BottomSheetMenuItemInfo(
    val title: TranslationRequest,
    val icon: AssetRequest? = null,
    val tint: ColorCompat? = null,
    val onClick: () -> Unit
)
