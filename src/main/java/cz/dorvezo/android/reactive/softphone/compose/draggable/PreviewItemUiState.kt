/*
 * Holds one preview row, which is an integer key and its displayed text.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable

internal data class PreviewItemUiState(val key: Int, val content: String)
