/*
 * Pairs a button label with the action run when it is tapped.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

data class AcroInfoButtonData(
    val text: String,
    val onClick: () -> Unit
)
