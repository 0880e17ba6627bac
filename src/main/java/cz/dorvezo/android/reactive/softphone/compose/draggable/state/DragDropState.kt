/*
 * Exposes read-only drag progress and restore-animation state for reordering.
 */
package cz.dorvezo.android.reactive.softphone.compose.draggable.state

interface DragDropState {

    val dragInfo: DragInfo

    val restoreInfo: RestoreInfo
}
