/*
 * One bottom-sheet radio option with its id, title and checked flag.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet

import cz.dorvezo.libsoftphone.data.TranslationRequest

data class BottomSheetRadioItem(
    val id: String,
    val title: TranslationRequest,
    val checked: Boolean,
)
