/*
 * Pairs a translatable label with the action run when that option is clicked.
 */
package cz.dorvezo.android.reactive.softphone.screen.settings.composable

import cz.dorvezo.libsoftphone.data.TranslationRequest

data class OptionConfig(
    val label: TranslationRequest,
    val onClick: () -> Unit,
)
